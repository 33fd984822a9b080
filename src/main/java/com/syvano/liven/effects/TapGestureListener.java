/*
 * Passes confirmed single taps and double taps from the renderer's GestureDetector to its tap
 * handlers, then returns the default listener result.
 */
package com.syvano.liven.effects;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * @see WallpaperRenderer#gestureDetector
 */
class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WallpaperRenderer renderer;

    TapGestureListener(WallpaperRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        renderer.handleSingleTap(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        renderer.handleDoubleTap();
        return super.onDoubleTap(e);
    }
}
