package com.syvano.liven.effects.particle;

import com.syvano.liven.effects.particle.config.ParticleConfig;

import java.util.Random;

/**
 * Generates particles
 * 
 */
public class ParticleEmitter {

	private final Random random = new Random();

	private ParticleConfig config;

	private float scaleX;
	private float scaleY;
	private float emitRate;
	private float gravity;
	private float lifeTime;
	private int colorMode;

	/**
	 * Constructor
	 * 
	 * @param config
	 *            the config to use
	 */
	public ParticleEmitter(ParticleConfig config) {
		this.config = config;
	}

	/**
	 * Generates the particle data
	 * 
	 * @param count
	 *            amount to generate
	 * @param time
	 *            current time in seconds, used to compute each particle's end
	 *            time
	 * @return an array of all particle data, empty if the emit rate is 0
	 */
	public ParticleData[] emit(int count, float time) {
		ParticleData[] data;
		// A zero emit rate returns an empty array, whatever count is.
		if (emitRate == 0) {
			data = new ParticleData[0];
		} else {
			data = new ParticleData[count];
			// Gravity 0 gives each axis a random sign and a speed up to maxSpeed. Any other value
			// moves particles only vertically, with the sign of gravity, at 20% to 100% of
			// maxSpeed, and adds sine sway.
			gravity = config.getGravity();
			for (int i = 0; i < count; i++) {
				data[i] = new ParticleData();
				data[i].setPosition(random.nextFloat() * 2 - 1, random.nextFloat() * 2 - 1);

				if (gravity == 0) {
					// scaleX and scaleY turn pixel speeds into clip units. They stay 0 until
					// setViewport runs.
					data[i].setVelocity(Math.signum(random.nextFloat() - 0.5f) * (random.nextFloat()) * config.getMaxSpeed() * scaleX,
							Math.signum(random.nextFloat() - 0.5f) * (random.nextFloat()) * config.getMaxSpeed() * scaleY);
					data[i].setSineEnabled(false, 0f, 0f);
				} else {
					data[i].setVelocity(0, Math.signum(gravity) * (0.2f + random.nextFloat() * 0.8f) * config.getMaxSpeed() * scaleY);
					data[i].setSineEnabled(true, config.getSineAmplitude() * scaleX, (float) (Math.PI * 2) * random.nextFloat());
				}

				data[i].setSize(config.getMinSize() + random.nextFloat() * (config.getMaxSize() - config.getMinSize()));

				// random lifetime between the config's min and max
				lifeTime = config.getMinLifeTime() + (random.nextFloat() * (config.getMaxLifeTime() - config.getMinLifeTime()));
				// End time is now plus lifetime: at time 10.0, a 1.5 s lifetime ends at 11.5.
				data[i].setLifeTime(lifeTime, lifeTime + time);

				switch (colorMode) {
				case 2:
					// light tint
					data[i].setColor(random.nextFloat() * 0.2f + 0.8f, random.nextFloat() * 0.2f + 0.8f, random.nextFloat() * 0.2f + 0.8f);
					// The emit rate also scales alpha: rate 1 with factor 0.7 gives 0.7.
					data[i].setAlpha(emitRate * config.getAlphaFactor());
					break;

				case 3:
					// stronger tint with a fixed alpha factor
					data[i].setColor(random.nextFloat() * 0.5f + 0.5f, random.nextFloat() * 0.5f + 0.5f, random.nextFloat() * 0.5f + 0.5f);
					data[i].setAlpha(emitRate * 0.8f);
					break;

				default:
					data[i].setColor(1, 1, 1);
					data[i].setAlpha(emitRate * config.getAlphaFactor());
					break;
				}
			}
		}
		return data;
	}

	/**
	 * Update the viewport
	 * 
	 * @param w
	 *            width in pixels
	 * @param h
	 *            height in pixels
	 */
	public void setViewport(int w, int h) {
		// Half the size in pixels maps to one clip unit, so width 1080 gives 1/540.
		scaleX = 1f / (w / 2f);
		scaleY = 1f / (h / 2f);
	}

	/**
	 * Set a new config
	 * 
	 * @param config
	 *            the new config
	 */
	public void setConfig(ParticleConfig config) {
		this.config = config;
	}

	/**
	 * @param colorMode
	 *            2 for a light tint, 3 for a stronger tint, anything else for
	 *            white.
	 */
	public void setColorMode(int colorMode) {
		this.colorMode = colorMode;
	}

	public void setEmitRate(float emitRate) {
		this.emitRate = emitRate;
	}

}
