/*
 * Multiplies the base values: sizes 2 to 28 × density, half speed (40 × density), lives 1.6 to 6 s
 * and an alpha factor of 0.49.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Config with medium-sized particles
 * 
 */
public class FastConfig extends ParticleConfig {

	@Override
	public float getMinSize() {
		return 4f * super.getMinSize();
	}

	@Override
	public float getMaxSize() {
		return 4f * super.getMaxSize();
	}

	@Override
	public float getMaxSpeed() {
		return 0.5f * super.getMaxSpeed();
	}

	@Override
	public float getMinLifeTime() {
		return 2f * super.getMinLifeTime();
	}

	@Override
	public float getMaxLifeTime() {
		return 3f * super.getMaxLifeTime();
	}

	@Override
	public float getParticlesPerPixel() {
		// At 1080x1920 and density 3, the area is 115.2, so the emit rate is 230.4 / 7.6 ≈ 30.3
		// per second.
		return 0.0005f / density / density;
	}

	@Override
	public float getAlphaFactor() {
		return 0.7f * super.getAlphaFactor();
	}
}
