/*
 * Renders a texture through the Gaussian blur program for one direction of a blur. The horizontal
 * flag decides which of the two offset uniforms gets a step, while the other is set to zero.
 */
package com.syvano.liven.effects.renderers;

import android.opengl.GLES20;

import com.syvano.liven.shader.ShaderManager;
import com.syvano.liven.texture.Texture;

public class TexelOffsetRenderer extends QuadRenderer {

    private final boolean horizontal;
    private final int texelWidthLocation;
    private final int texelHeightLocation;

    public TexelOffsetRenderer(Texture texture, ShaderManager shaders, boolean flipY,
                               boolean horizontal) {
        super(texture, shaders.getGaussianBlur(), flipY);

        this.horizontal = horizontal;

        texelWidthLocation = GLES20.glGetUniformLocation(this.program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(this.program, "texelHeightOffset");
    }


    @Override
    protected void applyUniforms(int surfaceWidth, int surfaceHeight) {
        if (horizontal) {
            // The step is five surface pixels expressed as a fraction of the size; for a width of
            // 1000 it is 0.005.
            GLES20.glUniform1f(texelWidthLocation, 5.0f/surfaceWidth);
            GLES20.glUniform1f(texelHeightLocation, 0.0f);
        } else {
            GLES20.glUniform1f(texelWidthLocation, 0.0f);
            GLES20.glUniform1f(texelHeightLocation, 5.0f/surfaceHeight);
        }
    }
}
