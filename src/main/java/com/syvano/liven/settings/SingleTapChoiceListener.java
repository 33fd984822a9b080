/*
 * Handles a pick in the single-tap dialog. The value at the picked index is saved under
 * surface_single_tap_action and handed to WallpaperRenderer as a SingleTapAction. The matching
 * label is then shown in the parent's summary view, and the dialog closes.
 */
package com.syvano.liven.settings;

import android.content.DialogInterface;

import com.syvano.liven.effects.SingleTapAction;
import com.syvano.liven.effects.WallpaperRenderer;

class SingleTapChoiceListener implements DialogInterface.OnClickListener {
    final SingleTapClickListener parent;
    final String[] choiceValues;
    final String[] choiceLabels;

    SingleTapChoiceListener(final SingleTapClickListener parent, final String[] choiceValues,
                            final String[] choiceLabels) {
        this.parent = parent;
        this.choiceValues = choiceValues;
        this.choiceLabels = choiceLabels;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int index) {

        // A value is stored, and the same string is passed to valueOf below.
        parent.fragment.prefsEditor.putString("surface_single_tap_action",
                choiceValues[index]);

        // apply() updates the in-memory preferences at once and writes to disk in the background.
        parent.fragment.prefsEditor.apply();
        // valueOf throws IllegalArgumentException if the picked value is not a SingleTapAction
        // constant name.
        WallpaperRenderer.setSingleTapAction(SingleTapAction.valueOf(choiceValues[index]));

        // Labels and values are read at the same index, so both arrays must list their items in
        // the same order.
        parent.summaryView.setText(choiceLabels[index]);
        dialogInterface.dismiss();
    }
}
