/*
 * Callback that receives a Bitmap once it is ready.
 */
package com.syvano.liven.settings;

import android.graphics.Bitmap;

interface BitmapCallback {

    void onBitmapReady(Bitmap bitmap);
}
