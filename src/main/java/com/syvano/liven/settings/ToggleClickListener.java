package com.syvano.liven.settings;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ToggleClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Flipping the box fires ToggleCheckListener, which persists the change.
        fragment.darkCheckBox.setChecked(!fragment.darkCheckBox.isChecked());
    }
}
