/*
 * Feeds each touch on the GL view into the renderer's gesture detector; returning true keeps the
 * down, move and up events coming.
 */
package com.syvano.liven.effects;

import android.view.MotionEvent;
import android.view.View;

/**
 * @see WallpaperRenderer#WallpaperRenderer(Context, GLSurfaceView)
 */
class TouchListener implements View.OnTouchListener {
    final WallpaperRenderer renderer;

    TouchListener(WallpaperRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        renderer.gestureDetector.onTouchEvent(event);
        return true;
    }
}
