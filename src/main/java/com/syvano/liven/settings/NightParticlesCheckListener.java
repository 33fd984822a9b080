/*
 * Stores the night-particles-off flag on the current wallpaper whenever the checkbox changes, then
 * calls WallpaperRenderer.shuffleAll with 0.
 */
package com.syvano.liven.settings;

import android.widget.CompoundButton;

import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;

class NightParticlesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;

    NightParticlesCheckListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // This also runs from setChecked in SettingsFragment when the state differs, so restoring
        // the checkbox writes the flag back.
        Wallpaper wallpaper = WallpaperChanger.getCurrent(fragment.getContext());
        wallpaper.setNightParticlesOff(checked);

        WallpaperRenderer.shuffleAll(fragment.getContext(), 0);
    }
}
