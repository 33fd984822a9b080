/*
 * Handles a tap on a wallpaper thumbnail. In edit mode the tap only leaves edit mode and animates
 * the delete buttons away. Otherwise it saves this tile's slot as the selected index in
 * SharedPreferences and notifies the owner's listener.
 */
package com.syvano.liven.settings;

import android.content.SharedPreferences;
import android.view.View;

import timber.log.Timber;

class WallpaperClickListener implements View.OnClickListener {

    final WallpaperChangerView owner;
    final SharedPreferences prefs;
    final int index;

    WallpaperClickListener(WallpaperChangerView owner, SharedPreferences prefs, int index) {
        this.owner = owner;
        this.prefs = prefs;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (owner.editMode) {
            Timber.d("onClick() - ivMain, cancelling edit mode");
            owner.editMode = false;
            owner.refreshItems(false);
        } else {
            int selectedIndex = prefs.getInt("wallpaper_changer_index", 0);
            Timber.d("onClick() - ivMain, index = %s, prefs index = %s", index, selectedIndex);
            // Tapping the slot that is already selected writes nothing and sends no change event.
            if (selectedIndex != index) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("wallpaper_changer_index", index);
                // apply() writes to disk asynchronously, but the in-memory value updates at once,
                // so the listener reads the new slot.
                editor.apply();
                owner.listener.onWallpaperChanged();
            }
        }
    }
}
