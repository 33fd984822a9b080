package com.syvano.liven.settings;

import android.view.View;
import android.widget.CompoundButton;

import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;

/**
 * Saves the dark-overlay flag on every state change, and enables the intensity bar and its label
 * only while the overlay is on.
 */
class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    final View intensityLabel;

    ToggleCheckListener(SettingsFragment fragment, View intensityLabel) {
        this.fragment = fragment;
        this.intensityLabel = intensityLabel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Wallpaper wallpaper = WallpaperChanger.getCurrent(fragment.getContext());
        wallpaper.setUseDark(checked);
        fragment.darkIntensitySeekBar.setEnabled(checked);
        intensityLabel.setEnabled(checked);

        WallpaperRenderer.shuffleAll(fragment.getContext(), 0);
    }
}
