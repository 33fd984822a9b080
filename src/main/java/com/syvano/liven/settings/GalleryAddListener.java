/*
 * Dialog button handler that stores the device's current system wallpaper as a new changer slot.
 * It fetches the bitmap through BitmapUtils and passes it to WallpaperChanger.addWallpaper. The
 * SaveResult then decides the feedback: a toast for a duplicate or any failure, and a grid refresh
 * on success.
 */
package com.syvano.liven.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.storage.SaveResult;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.BitmapUtils;

class GalleryAddListener implements DialogInterface.OnClickListener {

    final WallpaperChangerView owner;
    final Activity activity;

    GalleryAddListener(WallpaperChangerView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SaveResult saveResult = WallpaperChanger.addWallpaper(activity,
                BitmapUtils.getWallpaperBitmap(activity), 0, false);
        switch (saveResult) {
            case ALREADY_ADDED:
                Toast.makeText(activity, R.string
                        .fragment_settings_toast_add_image_already_added, Toast.LENGTH_SHORT).show();
                break;
            case SUCCESS:
                // An instant rebuild, so the new tile appears without any button animations.
                owner.refreshItems(true);
                break;
            // Every SaveResult other than the two above lands here, not only an explicit failure,
            // and shows the system-wallpaper failure message.
            default:
                Toast.makeText(activity, R.string
                        .fragment_settings_toast_add_sys_wallpaper_failed, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
