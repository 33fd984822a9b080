/*
 * Handles a tap on the plus tile: it leaves edit mode with an animated redraw if active, otherwise
 * redraws the grid without animation, then opens the add-wallpaper dialog.
 */
package com.syvano.liven.settings;

import android.view.View;

import timber.log.Timber;

class AddClickListener implements View.OnClickListener {

    final WallpaperChangerView owner;

    AddClickListener(WallpaperChangerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Timber.d("onClick() - plus, cancelling edit mode");
        if (owner.editMode) {
            owner.editMode = false;
            owner.refreshItems(false);
        } else {
            owner.refreshItems(true);
        }
        owner.showAddDialog(owner.activity);
    }
}
