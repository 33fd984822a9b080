/*
 * Long-pressing a thumbnail gives haptic feedback, toggles edit mode and redraws the grid with
 * animations, so the delete buttons pop in or out.
 */
package com.syvano.liven.settings;

import android.view.HapticFeedbackConstants;
import android.view.View;

import timber.log.Timber;

class WallpaperLongClickListener implements View.OnLongClickListener {

    final WallpaperChangerView owner;
    final int index;

    WallpaperLongClickListener(WallpaperChangerView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public boolean onLongClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        Timber.d("onLongClick() - ivMain, index = %s", index);
        owner.editMode = !owner.editMode;
        owner.refreshItems(false);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
