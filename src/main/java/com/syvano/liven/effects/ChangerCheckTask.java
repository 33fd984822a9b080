/*
 * Wraps WallpaperRenderer.checkChangerInterval as a Runnable, so the renderer can post it to its
 * Handler and remove it again.
 */
package com.syvano.liven.effects;

/**
 * @see WallpaperRenderer#checkChangerInterval()
 */
class ChangerCheckTask implements Runnable {
    final WallpaperRenderer renderer;

    ChangerCheckTask(WallpaperRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.checkChangerInterval();
    }
}
