/*
 * Callback the grid uses to report that the selected wallpaper slot changed.
 */
package com.syvano.liven.settings;

public interface OnWallpaperChangedListener {
    void onWallpaperChanged();
}
