package com.syvano.liven.settings;

import android.content.DialogInterface;

/**
 * Listens to a selection of the wallpaper change interval setting.
 */
class WallpaperIntervalChoiceListener implements DialogInterface.OnClickListener {
    final WallpaperIntervalClickListener parent;
    final String[] entries;
    final String[] values;

    WallpaperIntervalChoiceListener(final WallpaperIntervalClickListener parent,
                                    final String[] entries, final String[] values) {
        this.parent = parent;
        this.entries = entries;
        this.values = values;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int index) {
        // This field holds the values array, so the stored string is a value, not a label. Only
        // the preference changes here; nothing else is told.
        parent.fragment.prefsEditor.putString("wallpaper_changer_interval",
                entries[index]);
        parent.fragment.prefsEditor.apply();
        // This field holds the display labels.
        parent.summaryView.setText(values[index]);
        dialogInterface.dismiss();
    }
}
