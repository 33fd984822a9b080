/*
 * Base class for 2D GL textures. The constructor allocates a texture name; subclasses fill it in
 * upload, then call finishUpload, which applies the parameters once. A name of 0 means not created
 * or deleted, and bind throws in that case.
 */
package com.syvano.liven.texture;

import android.opengl.GLES20;

/**
 * Abstract representation of an OpenGL texture.
 */
public abstract class Texture {
    /**
     * One-element array because glGenTextures and glDeleteTextures pass names through an array.
     */
    protected final int[] textureIds = { 0 };
    protected boolean loaded;
    protected boolean paramsApplied;
    protected int width = 1, height = 1;

    private TextureParameters params;

    public Texture(TextureParameters parameters) {
        params = parameters;
        GLES20.glGenTextures(1, textureIds, 0);
    }

    protected abstract void upload();

    /**
     * Runs only while paramsApplied is false; bindFirst binds the texture first for callers that
     * cannot be sure it is bound.
     */
    protected void finishUpload(boolean bindFirst) {
        if (!paramsApplied) {
            if (bindFirst) {
                bind();
            }
            params.apply();
            paramsApplied = true;
        }
    }

    public void bind() {
        if (!isCreated()) {
            throw new RuntimeException("Can't bind texture with textureID = 0");
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
    }

    public void activate(int targetIndex) {
        // targetIndex is an offset from GL_TEXTURE0, so 2 selects GL_TEXTURE2 before binding.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + targetIndex);
        bind();
    }

    public void delete() {
        if (isCreated()) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            // Reset to 0 so a second delete does nothing and later binds throw.
            textureIds[0] = 0;
        }
    }

    public boolean isCreated() {
        return textureIds[0] != 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return textureIds[0];
    }

    public void setParameters(TextureParameters params) {
        // Equal values change nothing; different ones clear paramsApplied so that finishUpload
        // applies them again after binding.
        if (!this.params.equals(params)) {
            this.params = params;
            paramsApplied = false;
            finishUpload(true);
        }
    }
}
