package com.syvano.liven.settings;

import android.content.DialogInterface;

/**
 * Listens to a selection of the wallpaper change interval setting.
 */
class WallpaperIntervalChoiceListener implements DialogInterface.OnClickListener {
    final WallpaperIntervalClickListener parent;
    final String[] choiceValues;
    final String[] choiceLabels;

    WallpaperIntervalChoiceListener(final WallpaperIntervalClickListener parent,
                                    final String[] choiceValues, final String[] choiceLabels) {
        this.parent = parent;
        this.choiceValues = choiceValues;
        this.choiceLabels = choiceLabels;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int index) {
        // The stored string is a value, not a label. Only the preference changes here; nothing
        // else is told.
        parent.fragment.prefsEditor.putString("wallpaper_changer_interval",
                choiceValues[index]);
        parent.fragment.prefsEditor.apply();
        parent.summaryView.setText(choiceLabels[index]);
        dialogInterface.dismiss();
    }
}
