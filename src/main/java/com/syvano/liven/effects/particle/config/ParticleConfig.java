package com.syvano.liven.effects.particle.config;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Base particle configuration; subclasses override single parameters.
 * 
 */
public abstract class ParticleConfig {

	/**
	 * Zero until initDensity runs. Every size, speed and particles per pixel scale with it, so call
	 * initDensity first.
	 */
	protected static float density;

	public static void initDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	public boolean equals(Object o) {
		// Two configs are equal when their concrete class matches, whatever the instance.
		return o != null && getClass() == o.getClass();
	}

	/**
	 * @param w
	 *            width in pixels
	 * @param h
	 *            height in pixels
	 * @return Number of particles to render per second
	 */
	public float getEmitRate(int w, int h) {
		float area = getArea(w, h);
		// Area divided by the mean lifetime, so about area particles are alive at once. At
		// 1080x1920 and density 3 the area is 230.4, and the rate is 230.4 * 2 / 2.8, about 164.6
		// per second.
		return area * 2 / (getMaxLifeTime() + getMinLifeTime());
	}

	/**
	 * 
	 * @return Minimum point size of each particle, in pixels
	 */
	public float getMinSize() {
		return 0.5f * density;
	}

	/**
	 * 
	 * @return Maximum point size of each particle, in pixels
	 */
	public float getMaxSize() {
		return 7.0f * density;
	}

	/**
	 * 
	 * @return Alpha multiplier
	 */
	public float getAlphaFactor() {
		return 0.7f;
	}

	/**
	 * 
	 * @return Maximum magnitude of particle velocity, in pixels per second
	 */
	public float getMaxSpeed() {
		return 80f * density;
	}

	/**
	 * If 0, particles drift in random directions. If 1, particles only move
	 * up. If -1, only down.
	 * 
	 * @return Gravity
	 */
	public float getGravity() {
		return 0;
	}

	/**
	 * 
	 * @return Minimum time (in seconds) that a particle will exist
	 */
	public float getMinLifeTime() {
		return 0.8f;
	}

	/**
	 * 
	 * @return Maximum time (in seconds) that a particle will exist
	 */
	public float getMaxLifeTime() {
		return 2.0f;
	}

	/**
	 * 
	 * @param w
	 *            width in pixels
	 * @param h
	 *            height in pixels
	 * @return the number of particles for the given area
	 */
	public float getArea(int w, int h) {
		return w * h * getParticlesPerPixel();
	}

	/**
	 * Used to compute the number of particles, together with the time that
	 * each particle is alive.
	 * 
	 * @return Particles per square pixel
	 */
	public float getParticlesPerPixel() {
		// Dividing by density squared keeps the count per density-independent area the same across
		// screens.
		return 0.001f / density / density;
	}

	/**
	 * 
	 * @return the sine wave amplitude, relavant for some particle types.
	 */
	public float getSineAmplitude() {
		return 0;
	}

}
