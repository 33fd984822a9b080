/*
 * Hides a tile's delete button once its pop-out animation ends. The button stays visible while it
 * animates and is then set to GONE, so it takes no layout space.
 */
package com.syvano.liven.settings;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

class HideButtonAnimationListener implements Animation.AnimationListener {

    final WallpaperChangerView owner;
    final Button button;

    HideButtonAnimationListener(WallpaperChangerView owner, Button btnDelete) {
        this.owner = owner;
        this.button = btnDelete;
    }

    @Override public void onAnimationStart(Animation animation) { }
    @Override public void onAnimationRepeat(Animation animation) { }

    @Override public void onAnimationEnd(Animation animation) {
        button.setVisibility(View.GONE);
    }
}
