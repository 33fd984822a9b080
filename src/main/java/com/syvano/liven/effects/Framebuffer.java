/*
 * Wraps an OpenGL ES 2.0 framebuffer object whose color attachment is a texture, for off-screen
 * drawing. The constructor generates the name and attaches the texture. Callers bind to draw,
 * unbind to return to the default framebuffer, and release to free the GL names. Each call needs a
 * current GL context on its thread.
 */
package com.syvano.liven.effects;

import android.opengl.GLES20;

import com.syvano.liven.texture.EmptyTexture;
import com.syvano.liven.texture.Texture;

import timber.log.Timber;

/**
 * A frame buffer object, for off-screen rendering.
 */
public class Framebuffer {
    private final Texture texture;
    private int handle = -1;
    private boolean valid;

    /**
     * The texture's id must already name a GL texture, and completeness is checked once, with it
     * attached.
     */
    public Framebuffer(Texture texture) {
        this.texture = texture;
        final int[] handles = new int[1];
        GLES20.glGenFramebuffers(1, handles, 0);
        handle = handles[0];
        attachTexture(texture.getId());
        valid = isComplete();
    }

    /**
     * Creates its own EmptyTexture of this size, which release(true) can delete.
     */
    public Framebuffer(int w, int h) {
        this(new EmptyTexture(w, h));
    }

    public void release(boolean deleteTextures) {
        if (deleteTextures)
            GLES20.glDeleteTextures(1, new int[]{texture.getId()}, 0);
        GLES20.glDeleteFramebuffers(1, new int[]{handle}, 0);
    }

    public boolean isComplete() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Timber.tag("Framebuffer");
            Timber.e("Framebuffer with handle %s check produced error" + handle);
            return false;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return true;
    }

    /**
     * The viewport is set to the texture size, e.g. 512x256, so draws fill the texture and not the
     * screen.
     */
    public void bind() {
        if (handle == -1)
            throw new RuntimeException("Can't use FBO, handle invalid");
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
        texture.setParameters(EmptyTexture.defaultParams);
    }

    public void unbind() {
        if (handle != -1)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getWidth() {
        return texture.getWidth();
    }

    public int getHeight() {
        return texture.getHeight();
    }

    public Texture getTexture() {
        return texture;
    }

    /**
     * Goes through bind, so the viewport and texture parameters change too; width and height still
     * come from the constructor's texture.
     */
    public void attachTexture(int textureId) {
        bind();
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                textureId, 0);
        unbind();
    }
}
