/*
 * Draws a dual texture together with its secondary texture using the stars program, and can zoom
 * the first texture coordinate. scaleTexCoords sets that coordinate (index 2 + 4*i) of each of
 * four vertices from the saved originals, so repeated calls do not compound. It then rewrites the
 * vertex buffer so the next draw uses the new values.
 */
package com.syvano.liven.effects.renderers;

import com.syvano.liven.shader.ShaderManager;
import com.syvano.liven.texture.DualTexture;

public class ZoomAlphaRenderer extends AlphaRenderer {

    private final float[] originalTexCoords;

    public ZoomAlphaRenderer(DualTexture texture, ShaderManager shaders, boolean flipY) {
        super(texture, texture.getSecondary(), shaders.getStars(), flipY);

        // Snapshot taken before any scaling, so each scale is applied to the original coordinates.
        originalTexCoords = vertices.clone();
    }

    public ZoomAlphaRenderer scaleTexCoords(float scale) {
        for (int i = 0; i < 4; i++) {
            vertices[2 + i*4] = originalTexCoords[2 + i*4] * scale;
        }

        vertexBuffer.position(0);
        vertexBuffer.put(vertices).position(0);

        return this;
    }
}
