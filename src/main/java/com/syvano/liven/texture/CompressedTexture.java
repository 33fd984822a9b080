/*
 * Uploads an ETC1 image from a raw resource into a 2D GL texture and takes its size from the
 * decoded image.
 */
package com.syvano.liven.texture;

import android.content.Context;
import android.opengl.ETC1Util;
import android.opengl.ETC1Util.ETC1Texture;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * An OpenGL texture generated from a compressed image resource (currently only ETC1).
 */
public class CompressedTexture extends Texture {
    protected final Context context;
    protected final int resourceId;

    public CompressedTexture(TextureParameters parameters, Context context, int resourceId,
            boolean uploadNow) {
        super(parameters);

        this.context = context;
        this.resourceId = resourceId;

        if (uploadNow) {
            upload();
        }
    }

    @Override
    protected void upload() {
        // The texture is bound before the read, so ETC1Util.loadTexture below targets this
        // texture.
        bind();

        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            ETC1Texture etcTexture = ETC1Util.createTexture(in);
            ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB,
                    GLES20.GL_UNSIGNED_SHORT_5_6_5, etcTexture);
            width = etcTexture.getWidth();
            height = etcTexture.getHeight();

            // Reached only when decoding and upload succeed. On an IOException, loaded and
            // paramsApplied stay false, and width and height keep their earlier values, 1 by 1 for
            // a fresh texture.
            loaded = true;
            finishUpload(false);
        } catch (IOException e) {
            Timber.tag("CompressedTexture");
            Timber.i(e, "Could not load texture");
        } finally {
            // The stream is closed on both paths, and a failing close is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
