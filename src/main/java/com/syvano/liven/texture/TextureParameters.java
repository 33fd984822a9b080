/*
 * Holds the minification and magnification filters and the S and T wrap modes for a 2D GL texture,
 * with four shared presets that combine nearest or linear filtering with clamp or repeat wrapping.
 * apply writes all four values to the currently bound texture, and equals lets Texture skip a
 * change whose values are the same.
 */
package com.syvano.liven.texture;

import android.opengl.GLES20;

/**
 * Wrapper for an OpenGL texture parameters.
 */
public class TextureParameters {
    public static final TextureParameters nearestClamp =
            new TextureParameters(GLES20.GL_NEAREST, GLES20.GL_NEAREST,
                    GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    public static final TextureParameters linearClamp =
            new TextureParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    public static final TextureParameters nearestRepeat =
            new TextureParameters(GLES20.GL_NEAREST, GLES20.GL_NEAREST,
                    GLES20.GL_REPEAT, GLES20.GL_REPEAT);
    public static final TextureParameters linearRepeat =
            new TextureParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
                    GLES20.GL_REPEAT, GLES20.GL_REPEAT);

    /**
     * An alias of nearestClamp, not a separate instance.
     */
    public static final TextureParameters defaultParams = nearestClamp;

    public final int minFilter, magFilter;
    public final int wrapS, wrapT;

    public TextureParameters(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    /**
     * true maps to GL_REPEAT and false to GL_CLAMP_TO_EDGE; for example, (GL_LINEAR, GL_LINEAR,
     * true, false) repeats along S and clamps along T.
     */
    public TextureParameters(int minFilter, int magFilter, boolean repeatS, boolean repeatT) {
        this(minFilter, magFilter,
                repeatS ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE,
                repeatT ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * Affects whichever texture is bound to GL_TEXTURE_2D, so the caller must bind first. The int
     * constants pass through float, which keeps these small enum values exact.
     */
    public void apply() {
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapT);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof TextureParameters))
            return false;
        TextureParameters other = (TextureParameters) o;
        // Compares only the four GL values, so an instance built with the same values as a preset
        // equals that preset.
        return magFilter == other.magFilter && minFilter == other.minFilter
                && wrapS == other.wrapS && wrapT == other.wrapT;
    }
}
