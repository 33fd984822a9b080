package com.syvano.liven.effects.particle;

/**
 * Particle data
 * 
 */
public class ParticleData {

	/**
	 * Fourteen floats per particle, in the order ParticleRenderer's attribute pointers read them:
	 * 0-1 start, 2-3 velocity, 4 size, 5-6 lifetime and end time, 7 alpha, 8-10 sine flag,
	 * amplitude and phase, 11-13 RGB.
	 */
	public float[] data;

	public ParticleData() {
		data = new float[14];
	}

	/**
	 * Set particle position
	 * 
	 * @param x
	 *            x-pos
	 * @param y
	 *            y-pos
	 */
	public void setPosition(float x, float y) {
		data[0] = x;
		data[1] = y;
	}

	/**
	 * Set particle velocity
	 * 
	 * @param x
	 *            x vel
	 * @param y
	 *            y vel
	 */
	public void setVelocity(float x, float y) {
		data[2] = x;
		data[3] = y;
	}

	/**
	 * Set particle alpha
	 * 
	 * @param alpha
	 *            alpha
	 */
	public void setAlpha(float alpha) {
		// Index 7 is read by the shader as aAlpha.
		data[7] = alpha;
	}

	/**
	 * Set particle size
	 * 
	 * @param size
	 *            the particle size
	 */
	public void setSize(float size) {
		// Index 4 is read by the shader as the point size.
		data[4] = size;
	}

	/**
	 * Set lifetime duration and end time
	 * 
	 * @param lifeTime
	 *            lifetime duration
	 * @param endTime
	 *            time at which the particle expires
	 */
	public void setLifeTime(float lifeTime, float endTime) {
		data[5] = lifeTime;
		data[6] = endTime;
	}

	/**
	 * Apply sine wave
	 * 
	 * @param enabled
	 *            true if applied
	 * @param amplitude
	 *            amplitude
	 * @param phase
	 *            phase offset of the wave
	 */
	public void setSineEnabled(boolean enabled, float amplitude, float phase) {
		data[8] = enabled ? 1f : 0f;
		data[9] = amplitude;
		data[10] = phase;
	}

	/**
	 * Set particle color
	 * 
	 * @param r
	 *            red
	 * @param g
	 *            green
	 * @param b
	 *            blue
	 */
	public void setColor(float r, float g, float b) {
		data[11] = r;
		data[12] = g;
		data[13] = b;
	}

}
