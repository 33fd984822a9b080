/*
 * A two-texture alpha renderer that draws with the overlay program from the shader manager; the
 * drawing and the alpha uniform come from AlphaRenderer.
 */
package com.syvano.liven.effects.renderers;

import com.syvano.liven.shader.ShaderManager;
import com.syvano.liven.texture.Texture;

public class AlphaMaskRenderer extends AlphaRenderer {

    public AlphaMaskRenderer(Texture first, Texture second, ShaderManager shaders, boolean flipY) {
        super(first, second, shaders.getOverlay(), flipY);
    }

}
