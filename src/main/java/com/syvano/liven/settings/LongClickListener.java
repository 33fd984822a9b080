/*
 * Shows the particle dialog when the view is long-pressed.
 */
package com.syvano.liven.settings;

import android.view.View;

import com.syvano.liven.util.AppUtils;

class LongClickListener implements View.OnLongClickListener {
    final SettingsFragment fragment;

    LongClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(final View view) {
        AppUtils.showParticleDialog(fragment.getContext());
        // Returning true marks the long press as consumed, so no click fires after it.
        return true;
    }
}
