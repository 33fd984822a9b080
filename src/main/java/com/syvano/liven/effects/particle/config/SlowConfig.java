/*
 * Lives of 0.6 to 1 s and a top speed of 40 × density; at 1080x1920 and density 3 it emits about
 * 201.6 per second.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Config with shorter-lived, slower particles
 * 
 */
public class SlowConfig extends ParticleConfig {

	@Override
	public float getMinLifeTime() {
		return 0.6f;
	}

	@Override
	public float getMaxLifeTime() {
		return 1.0f;
	}

	@Override
	public float getMaxSpeed() {
		return 40f * density;
	}

	@Override
	public float getParticlesPerPixel() {
		return 0.0007f / density / density;
	}

}
