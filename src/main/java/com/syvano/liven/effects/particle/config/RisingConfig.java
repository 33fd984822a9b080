/*
 * Mirror of the falling config: gravity 1 sends particles upward, swaying by 6 × density at up to
 * 54 × density.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Rising particle config
 * 
 */
public class RisingConfig extends ParticleConfig {

	@Override
	public float getGravity() {
		return 1.0f;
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
