/*
 * Carries the horizontal scroll offset onto the GL thread, where running it sets the GL renderer's
 * blend factor to that offset.
 */
package com.syvano.liven.effects;

/**
 * @see WallpaperRenderer#onOffsetsChanged(float, float, float, float, int, int)
 */
class OffsetUpdateTask implements Runnable {
    final WallpaperRenderer renderer;
    final float offset;

    OffsetUpdateTask(WallpaperRenderer renderer, float offset) {
        this.renderer = renderer;
        this.offset = offset;
    }

    @Override
    public void run() {
        renderer.renderer.setBlendFactor(offset);
    }
}
