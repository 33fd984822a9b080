/*
 * A zero emit rate spawns nothing and zero sizes hide any particle; the inherited
 * particles-per-pixel value still counts toward ParticleRenderer's buffer size.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Config that emits no visible particles
 * 
 */
public class StillConfig extends ParticleConfig {

	@Override
	public float getMaxSize() {
		return 0f;
	}

	@Override
	public float getMinSize() {
		return 0f;
	}

	@Override
	public float getEmitRate(int w, int h) {
		return 0f;
	}

	@Override
	public float getArea(int w, int h) {
		return 0f;
	}
}
