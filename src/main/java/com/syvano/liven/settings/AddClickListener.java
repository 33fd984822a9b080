package com.syvano.liven.settings;

import android.view.View;

import b.a.a_2;

/**
 * Leaves edit mode with animation before opening the add dialog. Otherwise it rebuilds without
 * animation.
 */
class AddClickListener implements View.OnClickListener {

    final WallpaperChangerView owner;

    AddClickListener(WallpaperChangerView activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        a_2.a("onClick() - plus, cancelling edit mode");
        if (owner.editMode) {
            owner.editMode = false;
            owner.refreshItems(false);
        } else {
            owner.refreshItems(true);
        }
        owner.showAddDialog(owner.activity);
    }
}
