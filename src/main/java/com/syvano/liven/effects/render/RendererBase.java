package com.syvano.liven.effects.render;

import android.content.Context;
import android.opengl.GLES20;

import com.syvano.liven.effects.particle.config.ParticleConfig;

import timber.log.Timber;

/**
 * Base renderer holding context, config and viewport size
 * 
 */
public abstract class RendererBase extends GlRenderer {

	protected final Context context;
	protected ParticleConfig config;
	/**
	 * These start at 1, not 0, so an emit rate computed before the first surface change uses a
	 * nonzero area.
	 */
	protected int viewWidth = 1;
	protected int viewHeight = 1;

	/**
	 * Creates a new renderer
	 * 
	 * @param context
	 *            context
	 */
	public RendererBase(Context context, ParticleConfig config) {
		super();
		this.context = context;
		this.config = config;
	}

	@Override
	public void onDraw() {
		super.onDraw();
		// The blend function is set after the base draw on every call. Subclasses change it
		// through the two getters below.
		GLES20.glBlendFunc(getSrcBlend(), getDstBlend());
	}

	/**
	 * On target size (viewport) changed
	 * 
	 * @param width
	 *            width in pixels
	 * @param height
	 *            height in pixels
	 */
	public void onSurfaceChange(int width, int height) {
		Timber.d("onSurfaceChange: %sx%s", width, height);
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * @return the blend source
	 */
	protected int getSrcBlend() {
		// The default is standard alpha blending: the source is weighted by its alpha and the
		// destination by one minus it.
		return GLES20.GL_SRC_ALPHA;
	}

	/**
	 * @return the blend dest
	 */
	protected int getDstBlend() {
		return GLES20.GL_ONE_MINUS_SRC_ALPHA; 
	}
}
