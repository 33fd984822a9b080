package com.syvano.liven.texture;

import android.opengl.GLES20;

/**
 * An OpenGL texture that is only allocated on the GPU without being backed by a CPU-side resource.
 */
public class EmptyTexture extends Texture {
    public static final TextureParameters defaultParams = TextureParameters.nearestClamp;

    /**
     * Allocates at once with nearest filtering and clamping. The contents are undefined until
     * something is rendered into them.
     */
    public EmptyTexture(int width, int height) {
        super(defaultParams);
        this.width = width;
        this.height = height;
        upload();
    }

    @Override
    protected void upload() {
        bind();
        // RGBA with unsigned bytes takes 4 bytes per texel, so 1024x768 needs 3,145,728 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        loaded = true;
        finishUpload(false);
    }
}
