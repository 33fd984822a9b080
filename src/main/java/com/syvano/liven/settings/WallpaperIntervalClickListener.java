/*
 * Opens a single-choice dialog for how often the wallpaper changes. The saved interval preference
 * is parsed as a ChangerInterval and mapped to its value string. That string's position in the
 * values array preselects a row; labels and values are parallel resource arrays that share one
 * index. The selection is handled by WallpaperIntervalChoiceListener, which stores the picked
 * value and updates the summary view through this listener's fields.
 */
package com.syvano.liven.settings;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvano.liven.effects.ChangerInterval;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.util.AppPrefs;

import java.util.Arrays;

/**
 * Listens to clicks on the wallpaper change interval setting.
 */
class WallpaperIntervalClickListener implements View.OnClickListener {

    final SettingsFragment fragment;
    final TextView summaryView;

    WallpaperIntervalClickListener(final SettingsFragment fragment, final TextView summaryView) {
        this.fragment = fragment;
        this.summaryView = summaryView;
    }

    @Override
    public void onClick(final View v) {
        Resources r = fragment.getResources();
        String[] entries = r.getStringArray(R.array.wallpaper_changer_interval_entries);
        String[] values = r.getStringArray(R.array.wallpaper_changer_interval_values);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragment.getContext());
        alertDialogBuilder.setTitle(R.string.fragment_settings_tv_wallpaper_changer_interval_title_text);
        // A null listener on the cancel button just closes the dialog and leaves the stored
        // interval unchanged.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                fragment.getContext(), android.R.layout.select_dialog_singlechoice, entries);
        // ChangerInterval.valueOf throws IllegalArgumentException when the stored string, or
        // AppPrefs.defaultChangerInterval, is not a constant name.
        ChangerInterval wallpaperChangerInterval =
                ChangerInterval.valueOf(fragment.prefs.getString(
                        "wallpaper_changer_interval",
                        AppPrefs.defaultChangerInterval));

        String selected;
        // Each of the six named intervals maps to its own value string; for example, HOUR_1
        // selects wallpaper_changer_interval_value_1h.
        switch (wallpaperChangerInterval) {
            case MINUTES_5:
                selected = r.getString(R.string.wallpaper_changer_interval_value_5m);
                break;
            case MINUTES_15:
                selected = r.getString(R.string.wallpaper_changer_interval_value_15m);
                break;
            case MINUTES_30:
                selected = r.getString(R.string.wallpaper_changer_interval_value_30m);
                break;
            case HOUR_1:
                selected = r.getString(R.string.wallpaper_changer_interval_value_1h);
                break;
            case HOURS_5:
                selected = r.getString(R.string.wallpaper_changer_interval_value_5h);
                break;
            case HOURS_24:
                selected = r.getString(R.string.wallpaper_changer_interval_value_24h);
                break;
            // Any other constant falls back to the off value, so the dialog shows it as off.
            default:
                selected = r.getString(R.string.wallpaper_changer_interval_value_off);
                break;
        }

        // indexOf returns -1 when the mapped string is absent from values, and the dialog then
        // checks no row.
        int selectedIndex = Arrays.asList(values).indexOf(selected);

        // values is passed before entries, matching the order of the choice listener's
        // constructor.
        alertDialogBuilder.setSingleChoiceItems(arrayAdapter, selectedIndex,
                new WallpaperIntervalChoiceListener(this, values, entries));
        alertDialogBuilder.show();
    }
}
