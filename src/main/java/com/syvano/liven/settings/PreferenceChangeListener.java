/*
 * Reloads the preview renderer's settings when one of six keys changes in the fragment's
 * preferences. Other keys are ignored, and nothing happens while previewRenderer is null, which is
 * the case unless the header layout created it.
 */
package com.syvano.liven.settings;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final SettingsFragment fragment;

    PreferenceChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Passes when the change comes from the same preferences object the fragment holds, or
        // whenever the layout has no header.
        if (sharedPreferences == fragment.prefs || !fragment.hasHeaderLayout) {
            boolean isResetRequired = false;

            switch (key) {
                case "scale_fix":
                case "daytime_start":
                case "nighttime_start":
                case "surface_single_tap_action":
                case "surface_double_tap_action":
                case "wallpaper_changer_index":
                    isResetRequired = true;
                    break;
            }

            if (isResetRequired && fragment.previewRenderer != null) {
                fragment.previewRenderer.reloadSettings();
            }
        }
    }
}
