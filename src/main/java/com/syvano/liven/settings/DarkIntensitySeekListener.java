/*
 * Holds its SettingsFragment only to reach a Context. Both touch-tracking callbacks are empty, so
 * every step of the bar does the whole save-and-reload.
 */
package com.syvano.liven.settings;

import android.widget.SeekBar;

import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.storage.WallpaperChanger;

/**
 * Saves the dark overlay intensity on the current wallpaper and reloads the renderers.
 */
class DarkIntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final SettingsFragment fragment;

    DarkIntensitySeekListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a setProgress call from code also saves and reloads. Flag 0
        // passes no REFRESH_SELECTION_FLAG bits, unlike the picker listeners.
        WallpaperChanger.getCurrent(fragment.getContext()).setDarkIntensity(progress);
        WallpaperRenderer.shuffleAll(fragment.getContext(), 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
