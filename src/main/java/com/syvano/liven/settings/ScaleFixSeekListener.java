/*
 * Writes the scale fix seek bar's progress under "scale_fix" and applies it on every change;
 * PreferenceChangeListener treats that key as one that reloads the preview.
 */
package com.syvano.liven.settings;

import android.widget.SeekBar;

class ScaleFixSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;

    ScaleFixSeekListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.prefsEditor.putInt("scale_fix", progress);

        fragment.prefsEditor.apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
