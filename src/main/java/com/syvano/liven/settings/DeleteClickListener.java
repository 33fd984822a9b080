/*
 * Deletes one wallpaper slot when its tile's delete button is tapped. Each instance is bound to
 * the slot number and tile layout that WallpaperChangerView.refreshItems created for it. The slot
 * is removed from storage at once. The grid itself is rebuilt only after the tile's pop-out
 * animation ends, through DeleteAnimationListener.
 */
package com.syvano.liven.settings;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.storage.WallpaperChanger;

import timber.log.Timber;

class DeleteClickListener implements View.OnClickListener {

    final WallpaperChangerView owner;
    final SharedPreferences prefs;
    final int index;
    final RelativeLayout layout;

    DeleteClickListener(WallpaperChangerView owner, SharedPreferences prefs,
                        int index, RelativeLayout layout) {
        this.owner = owner;
        this.prefs = prefs;
        this.index = index;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Currently selected slot, or 0 if no index is stored.
        int selectedIndex = prefs.getInt("wallpaper_changer_index", 0);
        Timber.d("onClick() - btnDelete, index = %s, prefs index = %s", index, selectedIndex);
        WallpaperChanger.deleteWallpaper(owner.activity, index);
        // Deleting a slot other than the selected one leaves the current wallpaper alone, so no
        // change is reported.
        if (selectedIndex == index)
            owner.listener.onWallpaperChanged();

        Animation animation = AnimationUtils.loadAnimation(owner.activity,
                R.anim.wallpaper_changer_button_delete_pop_out_animation);
        // Rebuilding waits for the animation end, because refreshItems removes every view and
        // would drop this tile mid-animation.
        animation.setAnimationListener(new DeleteAnimationListener(this));
        layout.startAnimation(animation);
    }
}
