/*
 * Gives every GlRenderer hook it overrides an empty body, so no texture, buffer or program is
 * created here. The filter and star kinds passed to the constructor are only stored in fields.
 */
package com.syvano.liven.effects.render;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.effects.StarKind;

/**
 * Renderer that does nothing
 * 
 */
public class EmptyRenderer extends GlRenderer {

	private FilterKind filter;
	private StarKind stars;

	public EmptyRenderer(FilterKind filter, StarKind stars) {
		this.filter = filter;
		this.stars = stars;
	}

	@Override
	protected void loadTexture() {
	}

	@Override
	protected void releaseTexture() {
	}

	public void onSizeChanged(int width, int height) {
	}

	@Override
	protected void createBuffers() {
	}

	@Override
	protected void createProgram() {
	}

	@Override
	protected void lookupLocations() {
	}

	@Override
	protected void disableAttribs() {
	}

}
