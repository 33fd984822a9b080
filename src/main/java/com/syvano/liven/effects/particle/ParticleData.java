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
	 * @param rot
	 *            alpha
	 */
	public void setRotation(float rot) {
		// Index 7 is read by the shader as aAlpha.
		data[7] = rot;
	}

	/**
	 * Set particle size
	 * 
	 * @param size
	 *            the particle size
	 */
	public void setLifeTime(float size) {
		// Index 4 is read by the shader as the point size.
		data[4] = size;
	}

	/**
	 * Set lifetime duration and end time
	 * 
	 * @param f
	 *            lifetime duration
	 * @param p
	 *            time at which the particle expires
	 */
	public void setSine(float f, float p) {
		data[5] = f;
		data[6] = p;
	}

	/**
	 * Apply sine wave
	 * 
	 * @param enabled
	 *            true if applied
	 * @param a
	 *            amplitude
	 * @param skew
	 *            phase offset of the wave
	 */
	public void setSineEnabled(boolean enabled, float a, float skew) {
		data[8] = enabled ? 1f : 0f;
		data[9] = a;
		data[10] = skew;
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
