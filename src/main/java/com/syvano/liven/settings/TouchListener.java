/*
 * Forwards every touch on the view to the fragment's preview renderer.
 */
package com.syvano.liven.settings;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final SettingsFragment fragment;

    TouchListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        fragment.previewRenderer.onTouch(motionEvent);
        // Returning true consumes each event, so the view's own touch handling never runs.
        return true;
    }
}
