package com.syvano.liven.settings;

import android.content.DialogInterface;

import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.effects.WallpaperRenderer;

/**
 * Saves the chosen single-tap action, applies it to the renderer and shows its label.
 */
class SingleTapChoiceListener implements DialogInterface.OnClickListener {
    final SingleTapClickListener parent;
    final String[] entries;
    final String[] values;

    SingleTapChoiceListener(final SingleTapClickListener parent, final String[] entries,
                            final String[] values) {
        this.parent = parent;
        this.entries = entries;
        this.values = values;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int index) {

        // This field holds the values array, so a value is stored, and the same string is passed
        // to valueOf below.
        parent.fragment.prefsEditor.putString("surface_single_tap_action",
                entries[index]);

        parent.fragment.prefsEditor.apply();
        WallpaperRenderer.setSingleTapAction(SingleTapAction.valueOf(entries[index]));

        // This field holds the display labels.
        parent.summaryView.setText(values[index]);
        dialogInterface.dismiss();
    }
}
