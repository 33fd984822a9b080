/*
 * Lets a tap on the checkbox's label flip the checkbox, which in turn runs its
 * NightParticlesCheckListener.
 */
package com.syvano.liven.settings;

import android.view.View;

class NightParticlesClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    NightParticlesClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.nightParticlesCheckBox.setChecked(!fragment.nightParticlesCheckBox.isChecked());
    }
}
