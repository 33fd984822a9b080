/*
 * Scales the base values: sizes 4 to 84 × density, speed 32 × density, lives 2.4 to 8 s and an
 * alpha factor of 0.35.
 */
package com.syvano.liven.effects.particle.config;

/**
 * Config with large, slow, long-lived particles
 * 
 */
public class LargeConfig extends ParticleConfig {

	@Override
	public float getMinSize() {
		return 8f * super.getMinSize();
	}

	@Override
	public float getMaxSize() {
		return 12f * super.getMaxSize();
	}

	@Override
	public float getMaxSpeed() {
		return 0.4f * super.getMaxSpeed();
	}

	@Override
	public float getMinLifeTime() {
		return 3f * super.getMinLifeTime();
	}

	@Override
	public float getMaxLifeTime() {
		return 4f * super.getMaxLifeTime();
	}

	@Override
	public float getParticlesPerPixel() {
		// At 1080x1920 and density 3, the area is 41.5, so the emit rate is 82.9 / 10.4 ≈ 8 per
		// second.
		return 0.00018f / density / density;
	}

	@Override
	public float getAlphaFactor() {
		return 0.5f * super.getAlphaFactor();
	}
}
