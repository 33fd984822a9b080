/*
 * Runs after a deleted tile's pop-out animation and rebuilds the grid, so the removed tile
 * disappears only after it has finished animating.
 */
package com.syvano.liven.settings;

import android.view.animation.Animation;

import com.syvano.liven.storage.WallpaperChanger;

class DeleteAnimationListener implements Animation.AnimationListener {

    final DeleteClickListener parent;

    DeleteAnimationListener(DeleteClickListener l) {
        this.parent = l;
    }

    @Override public void onAnimationStart(Animation animation) { }
    @Override public void onAnimationRepeat(Animation animation) { }

    @Override public void onAnimationEnd(Animation animation) {
        // With at most one wallpaper left no delete button can show, so edit mode ends with an
        // animated redraw; otherwise the grid redraws instantly and stays in edit mode.
        if (WallpaperChanger.countWallpapers() <= 1) {
            parent.owner.editMode = false;
            parent.owner.refreshItems(false);
        } else parent.owner.refreshItems(true);
    }
}
