package com.syvano.liven;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's system wallpaper, registered in robolectric.properties. It takes the place of
 * Robolectric's own wallpaper manager shadow, which names a class SDK 35 lacks and so fails
 * whenever WallpaperManager loads. A wallpaper set belongs to the test's Application, so none is
 * left over for the next test.
 */
@Implements(WallpaperManager.class)
public class SystemWallpaperShadow {

    private static Bitmap bitmap;
    private static Object device;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        bitmap = fullImage;
        device = RuntimeEnvironment.getApplication();
        return 1;
    }

    @Implementation
    protected Drawable getDrawable() {
        return bitmap == null || device != RuntimeEnvironment.getApplication() ? null
                : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
    }
}
