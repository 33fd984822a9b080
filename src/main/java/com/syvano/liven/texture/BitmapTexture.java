/*
 * Uploads a Bitmap to a 2D GL texture, either in the constructor or later through upload, and
 * optionally recycles the bitmap afterwards.
 */
package com.syvano.liven.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * An OpenGL texture generated from a {@link Bitmap}.
 */
public class BitmapTexture extends Texture {
    protected final Bitmap bitmap;
    protected final boolean recycleAfterUpload;

    public BitmapTexture(TextureParameters parameters, Bitmap bitmap, boolean recycleAfterUpload,
            boolean uploadNow) {
        super(parameters);

        this.bitmap = bitmap;
        // Size is read before any upload, so it stays available after the bitmap is recycled.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.recycleAfterUpload = recycleAfterUpload;

        if (uploadNow) {
            upload();
        }
    }

    @Override
    protected void upload() {
        bind();

        // Fills mip level 0 only; the GL format and type are taken from the bitmap itself.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        if (recycleAfterUpload) {
            bitmap.recycle();
        }

        loaded = true;
        finishUpload(false);
    }
}
