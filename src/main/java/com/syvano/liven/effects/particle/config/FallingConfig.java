/*
 * Falling particles: gravity -1 gives downward velocity with a sine sway of 6 × density and a top
 * speed of 54 × density.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Falling particle config
 * 
 */
public class FallingConfig extends ParticleConfig {

	@Override
	public float getGravity() {
		return -1.0f;
	}

	@Override
	public float getSineAmplitude() {
		return 6f * density;
	}

	@Override
	public float getMaxSpeed() {
		return 54f * density;
	}
}
