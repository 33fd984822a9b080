/*
 * Handles a pick in the double-tap dialog. Index i selects from the parallel value and label
 * arrays, and the value is saved, applied, parsed into a DoubleTapAction and pushed to
 * WallpaperRenderer. The matching label becomes the summary text, and then the dialog closes.
 */
package com.syvano.liven.settings;

import android.content.DialogInterface;

import com.syvano.liven.effects.DoubleTapAction;
import com.syvano.liven.effects.WallpaperRenderer;

class DoubleTapChoiceListener implements DialogInterface.OnClickListener {

    final DoubleTapClickListener clickListener;
    final String[] choiceValues;
    final String[] choiceLabels;

    DoubleTapChoiceListener(DoubleTapClickListener clickListener,
                            String[] choiceValues, String[] choiceLabels) {
        this.clickListener = clickListener;
        this.choiceValues = choiceValues;
        this.choiceLabels = choiceLabels;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        clickListener.fragment.prefsEditor.putString("surface_double_tap_action", choiceValues[i]);
        clickListener.fragment.prefsEditor.apply();
        // The stored values must be DoubleTapAction constant names, because valueOf throws
        // IllegalArgumentException on any other string.
        DoubleTapAction action = DoubleTapAction.valueOf(choiceValues[i]);
        WallpaperRenderer.setDoubleTapAction(action);
        clickListener.summaryView.setText(choiceLabels[i]);
        dialogInterface.dismiss();
    }
}
