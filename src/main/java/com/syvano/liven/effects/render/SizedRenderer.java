package com.syvano.liven.effects.render;

import android.content.Context;

import com.syvano.liven.effects.particle.config.ParticleConfig;

/**
 * Base renderer holding a horizontal offset
 * 
 */
public abstract class SizedRenderer extends RendererBase {

	/**
	 * Sent to the shader as uOffset. The shader subtracts it from x and wraps x over a span 2.5
	 * wide, so offsets 2.5 apart look the same.
	 */
	protected float offset = 0.5f;

	/**
	 * Creates a new renderer
	 * 
	 * @param context
	 *            context
	 */
	public SizedRenderer(Context context, ParticleConfig config) {
		super(context, config);
	}

	/**
	 * set the horizontal offset
	 * 
	 * @param offset
	 *            the offset passed to the shader
	 */
	public void setOffset(float offset) {
		this.offset = offset;
	}
}
