/*
 * Queued by WallpaperRenderer.applySettings, so the loaded settings reach the GL renderer on the
 * GL thread that draws with them.
 */
package com.syvano.liven.effects;

/**
 * @see WallpaperRenderer#applySettings(WallpaperSettings)
 */
class SettingsUpdateTask implements Runnable {
    final WallpaperRenderer renderer;
    final WallpaperSettings settings;

    SettingsUpdateTask(WallpaperRenderer renderer, WallpaperSettings settings) {
        this.renderer = renderer;
        this.settings = settings;
    }

    @Override
    public void run() {
        renderer.renderer.applySettings(settings);
    }

}
