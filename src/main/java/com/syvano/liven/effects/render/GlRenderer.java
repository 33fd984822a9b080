package com.syvano.liven.effects.render;

/**
 * Base of the layer renderers: the steps a subclass fills in, run in order by init and draw
 * 
 */
public abstract class GlRenderer {

	/**
	 * Sets the renderer up under the current OpenGL context: program, its locations, buffers,
	 * then a first onDraw that fills them.
	 */
	public void init() {
		createProgram();
		lookupLocations();
		createBuffers();
		onDraw();
	}

	/**
	 * Ends a frame's drawing: the attributes enabled for it are disabled again.
	 */
	public void draw() {
		disableAttribs();
	}

	/**
	 * Prepares the renderer's data; subclasses add their steps after the base call.
	 */
	public void onDraw() {
	}

	protected abstract void loadTexture();

	protected abstract void releaseTexture();

	protected abstract void createBuffers();

	protected abstract void createProgram();

	protected abstract void lookupLocations();

	protected abstract void disableAttribs();
}
