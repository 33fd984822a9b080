/*
 * Queued by WallpaperRenderer.markChanged to ask the GL renderer to reload, running on the GL
 * thread.
 */
package com.syvano.liven.effects;

/**
 * @see WallpaperRenderer#markChanged(boolean)
 */
class SurfaceResetTask implements Runnable {
    final WallpaperRenderer renderer;

    SurfaceResetTask(WallpaperRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.renderer.requestReload();
    }
}
