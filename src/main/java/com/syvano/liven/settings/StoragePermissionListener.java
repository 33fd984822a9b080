/*
 * Dialog button handler for adding an image from storage. It either asks for read access to
 * external storage through AppUtils or opens the Crop library's image picker on the activity.
 */
package com.syvano.liven.settings;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.syvano.liven.util.AppUtils;

/**
 * Runtime permission exists only from API 23. Earlier versions skip the check and go straight to
 * com.soundcloud.android.crop.Crop.pickImage.
 */
class StoragePermissionListener implements DialogInterface.OnClickListener {

    final WallpaperChangerView owner;
    final Activity activity;

    StoragePermissionListener(WallpaperChangerView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When the grant is missing, only the permission request is made and the picker is not
        // opened from this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            AppUtils.requestStoragePermission(activity);
        else
            com.soundcloud.android.crop.Crop.pickImage(activity);
    }
}
