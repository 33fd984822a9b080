/*
 * Listens to a delete button's pop-in animation. The button becomes visible as soon as the
 * animation starts, so it can be seen while it pops in. When the animation ends, the shake running
 * on the tile's thumbnail is cleared, so the shake lasts only as long as the pop-in.
 */
package com.syvano.liven.settings;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

class ShowButtonAnimationListener implements Animation.AnimationListener {

    final WallpaperChangerView owner;
    final Button button;
    final ImageView view;

    ShowButtonAnimationListener(WallpaperChangerView owner, Button btnDelete, ImageView ivMain) {
        this.owner = owner;
        this.button = btnDelete;
        this.view = ivMain;
    }

    @Override public void onAnimationStart(Animation animation) {
        button.setVisibility(View.VISIBLE);
    }

    @Override public void onAnimationRepeat(Animation animation) { }
    @Override public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
    }
}
