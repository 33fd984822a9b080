/*
 * Handles a bitmap delivered through BitmapCallback. A non-null bitmap is passed to
 * WallpaperChanger.addWallpaper, and the returned SaveResult decides what happens next: the
 * fragment's wallpaper list is refreshed, or a short toast is shown.
 */
package com.syvano.liven.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.syvano.liven.storage.SaveResult;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.livewallpaper.fx.R;

/**
 * Adds a received bitmap to the wallpapers and reports the outcome.
 */
class AddImageCallbackImpl implements BitmapCallback {
    final SettingsFragment fragment;
    final Context context;

    AddImageCallbackImpl(final SettingsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // Stays null when the bitmap is null, so a missing bitmap reaches the same failure toast
        // as a null result.
        SaveResult saveResult = null;
        if (bitmap != null) {
            saveResult = WallpaperChanger.addWallpaper(
                    context, bitmap, 0, true);
        }

        // A non-null result other than SUCCESS or ALREADY_ADDED matches no branch and shows
        // nothing.
        if (saveResult == SaveResult.SUCCESS) {
            fragment.wallpaperChanger.refreshItems(true);
        } else if (saveResult == SaveResult.ALREADY_ADDED) {
            Toast.makeText(context, R.string.fragment_settings_toast_add_image_already_added,
                    Toast.LENGTH_SHORT).show();
        } else if (saveResult == null) {
            Toast.makeText(context, R.string.fragment_settings_toast_add_image_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
