/*
 * Adds one float uniform, u_alpha, to the two-texture renderer. setAlpha only stores the value;
 * applyUniforms uploads it during each prepare, after the textures and transform are bound.
 */
package com.syvano.liven.effects.renderers;

import android.opengl.GLES20;

import com.syvano.liven.shader.ShaderProgram;
import com.syvano.liven.texture.Texture;

public abstract class AlphaRenderer extends DualTextureRenderer {

    /**
     * The field initialiser runs after the superclass constructor has set program, so the lookup
     * uses a real program id.
     */
    private int alphaLocation = GLES20.glGetUniformLocation(this.program, "u_alpha");

    private float alpha;

    public AlphaRenderer(Texture first, Texture second, ShaderProgram program, boolean flipY) {
        super(first, second, program, flipY);
    }

    @Override
    protected void applyUniforms(int surfaceWidth, int surfaceHeight) {
        GLES20.glUniform1f(alphaLocation, alpha);
    }

    public void setAlpha(float value) {
        this.alpha = value;
    }
}
