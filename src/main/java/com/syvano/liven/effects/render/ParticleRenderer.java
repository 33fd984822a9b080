/*
 * Draws particles as GL points from one vertex buffer used as a ring of maxParticles slots, each
 * holding 14 floats in the layout ParticleData fills. Each onRender turns the frame's elapsed time
 * and the config's emit rate into a particle count and asks ParticleEmitter for that many. It
 * uploads them at writeIndex, wrapping to slot 0, then draws every slot. The vertex shader does
 * all animation from uTime: expired slots collapse off-screen, and live ones fade in and out and
 * move along their velocity with an optional sine sway and horizontal wrap. onRender relies on
 * onDraw having allocated the buffer storage.
 */
package com.syvano.liven.effects.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import com.syvano.liven.effects.GlDebug;
import com.syvano.liven.effects.TextureLibrary;
import com.syvano.liven.effects.WallpaperSettings;
import com.syvano.liven.effects.particle.ParticleData;
import com.syvano.liven.effects.particle.ParticleEmitter;
import com.syvano.liven.effects.particle.config.ParticleConfig;
import com.syvano.liven.shader.ShaderProgram;
import com.syvano.liven.texture.Texture;

import timber.log.Timber;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * Particle-specific renderer
 * 
 */
public class ParticleRenderer extends SizedRenderer {

	/**
	 * Loaded in onRender whenever dirty is set; null until the first load.
	 */
	private Texture texture;
	/**
	 * Seconds, wrapped below 1000; sent as uTime and also used by the emitter for end times, so
	 * the shader and the particle data share one clock.
	 */
	private float time;

	/**
	 * All locations stay -1 until lookupLocations runs after createProgram.
	 */
	private int aPositionStartLoc = -1;
	private int aVectorLoc = -1;
	private int aSizeLoc = -1;
	private int aLifeTimeLoc = -1;
	private int aAlphaLoc = -1;
	private int aSineLoc = -1;
	private int aRGBLoc = -1;
	private int uTimeLoc = -1;
	private int uOffsetLoc = -1;
	private int textureLoc = -1;

	private int bufferId = -1;

	private FloatBuffer vertexBuffer;
	private float[] vertexData;
	/**
	 * The next slot to write in the ring, from 0 up to maxParticles.
	 */
	private int writeIndex = 0;
	/**
	 * How many particles in this frame's batch run past the ring's end; those go to slot 0 onward.
	 */
	private int overflow;

	private float spawnScale;
	private float elapsed;
	/**
	 * Milliseconds carried over from frames that spawned nothing, so slow rates still emit; reset
	 * whenever a batch is generated.
	 */
	private float spawnAccumulator;
	private int maxParticles;
	private ShaderProgram program;

	private final ParticleEmitter emitter;

	private Random random = new Random();
	/**
	 * Starts true so the first onRender loads the texture.
	 */
	private boolean dirty = true;
	private int textureType;
	private int[] bufferIdHolder = new int[1];
	private int wrapCount;

	/**
	 * Creates a new renderer
	 * 
	 * @param context
	 *            context
	 */
	public ParticleRenderer(Context context, ParticleConfig defaultConfig, int textureType, ParticleConfig[] configs) {
		super(context, defaultConfig);
		this.textureType = textureType;
		emitter = new ParticleEmitter(defaultConfig);
		// Runs after the emitter exists, because setConfig forwards the config to it. viewWidth
		// and viewHeight are still 1 here, so spawnScale stays near zero (about 0.00008 per second
		// for the base config at density 3). It only changes when setConfig is called again after
		// the size is known, since onSurfaceChange here does not recompute it.
		setConfig(defaultConfig);

		// The buffer is sized for the most particles per pixel over the full display, so it covers
		// every config. At 1080x1920, density 3 and 0.001/9 per pixel: 2,073,600 * 4.4 * 0.000111
		// gives about 1013 slots. If no config has positive particles per pixel, the result is 0.
		float max = 0;
		for (ParticleConfig c : configs) {
			float perPixel = c.getParticlesPerPixel();
			if (perPixel > max) {
				max = perPixel;
			}
		}
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float widthFactor = 4.4f * displayMetrics.widthPixels;
		maxParticles = (int) (displayMetrics.heightPixels * widthFactor * max);
		Timber.d("Absolute max particles: %s", maxParticles);
	}

	public void setConfig(ParticleConfig config) {
		this.config = config;
		emitter.setConfig(config);
		// Rate = area * 2 / (min + max lifetime), so on average the live count equals the area;
		// e.g. base config, density 3, 1080x1920: 230.4 * 2 / 2.8 ≈ 164.6 per second.
		spawnScale = this.config.getEmitRate(viewWidth, viewHeight);
	}

	@Override
	protected void createBuffers() {
		// Only a buffer name; its storage is allocated later in initVertexData.
		GLES20.glGenBuffers(1, bufferIdHolder, 0);
		bufferId = bufferIdHolder[0];
	}

	/**
	 * The vertex shader hides a slot once uTime reaches its end time (aLifeTime.y) by zeroing its
	 * size and moving it to (1000, 1000). Otherwise delta is the fraction of life passed, 0 at
	 * birth and 1 at the end. Alpha ramps from 0 up to aAlpha at delta 0.5 and back down; e.g.
	 * delta 0.25 gives half of aAlpha. Position moves by aVector times seconds lived, then x
	 * shifts by uOffset plus the sine sway when aSine.x is 1, and wraps into [-1.25, 1.25).
	 */
	@Override
	protected void createProgram() {
		// create program
		String vertexShaderCode =

		"attribute vec2 aPositionStart;\n" + "attribute vec2 aVector;\n" + "attribute float aSize;\n"
				+ "attribute vec2 aLifeTime;\n" + "attribute float aAlpha;\n" + "attribute vec3 aSine;\n"
				+ "attribute vec3 aRGB;\n" + "\n" + "uniform float uTime;\n" + "uniform float uOffset;\n" + "\n"
				+ "varying vec4 vRGBA;\n" + "\n" + "void main()\n" + "{\n" + "\n" + "   vec2 finalPosition;\n"
				+ "\n" + "   if (uTime >= aLifeTime.y) {\n" + "\n" + "       gl_PointSize = 0.0;\n" + "\n"
				+ "       finalPosition = vec2(1000.0, 1000.0);\n" + "\n"
				+ "       vRGBA = vec4(1.0, 1.0, 1.0, 0.0);\n" + "\n" + "   } else {\n" + "\n"
				+ "       float delta = 1.0 - (aLifeTime.y - uTime) / aLifeTime.x;\n" + "\n"
				+ "       if (delta < 0.5)       {           vRGBA.a = aAlpha * delta * 2.0;       }"
				+ "else{           vRGBA.a = aAlpha * (2.0 - delta * 2.0);       }\n" + "       \n" + "       vRGBA.rgb = aRGB;\n"
				+ "\n" + "       finalPosition = aVector * (aLifeTime.x * delta) + aPositionStart;\n"
				+ "       finalPosition.x = mod(finalPosition.x - uOffset + mix(0.0, aSine.y * sin(2.0 * uTime + aSine.z), aSine.x), 2.5) - 1.25;\n"
				+ "       gl_PointSize = aSize;\n" + "\n" + "   }\n" + "\n" + "   gl_Position.xy = finalPosition;\n"
				+ "   gl_Position.zw = vec2(1.0, 1.0);\n" + "\n" + "}";

		// Point opacity is the texture's red channel at gl_PointCoord times the fading alpha; the
		// color is the particle's RGB, untouched by the texture.
		String fragmentShaderCode = "precision mediump float;\n" + "\n"
				+ "uniform sampler2D t_texture;\n" + "\n" + "varying vec4 vRGBA;\n" + "\n" + "void main()\n" + "{\n"
				+ "gl_FragColor.a = vRGBA.a * texture2D(t_texture, gl_PointCoord).r;\n"
				+ "gl_FragColor.rgb = vRGBA.rgb;\n"
				+ "}\n";

		program = new ShaderProgram(vertexShaderCode, fragmentShaderCode);
	}

	/**
	 * Must run after createProgram because it reads the program's id; a name the linked shaders
	 * don't use yields -1.
	 */
	@Override
	protected void lookupLocations() {

		// Get attribute and uniform locations
		aPositionStartLoc = GLES20.glGetAttribLocation(program.getId(), "aPositionStart");
		aVectorLoc = GLES20.glGetAttribLocation(program.getId(), "aVector");
		aSizeLoc = GLES20.glGetAttribLocation(program.getId(), "aSize");
		aLifeTimeLoc = GLES20.glGetAttribLocation(program.getId(), "aLifeTime");
		aAlphaLoc = GLES20.glGetAttribLocation(program.getId(), "aAlpha");
		aSineLoc = GLES20.glGetAttribLocation(program.getId(), "aSine");
		aRGBLoc = GLES20.glGetAttribLocation(program.getId(), "aRGB");
		uTimeLoc = GLES20.glGetUniformLocation(program.getId(), "uTime");
		uOffsetLoc = GLES20.glGetUniformLocation(program.getId(), "uOffset");
		textureLoc = GLES20.glGetUniformLocation(program.getId(), "t_texture");
	}

	@Override
	protected void disableAttribs() {
		// Mirrors the seven arrays enabled in onRender.
		GLES20.glDisableVertexAttribArray(aPositionStartLoc);
		GLES20.glDisableVertexAttribArray(aVectorLoc);
		GLES20.glDisableVertexAttribArray(aSizeLoc);
		GLES20.glDisableVertexAttribArray(aLifeTimeLoc);
		GLES20.glDisableVertexAttribArray(aAlphaLoc);
		GLES20.glDisableVertexAttribArray(aSineLoc);
		GLES20.glDisableVertexAttribArray(aRGBLoc);
	}

	@Override
	protected void releaseTexture() {
		// Null before the first load, so the first dirty reload skips the delete.
		if (texture != null) {
			texture.delete();
		}
	}

	@Override
	public void onDraw() {
		super.onDraw();
		// Reallocates the buffer's storage, which drops every live particle and restarts writing
		// at slot 0.
		initVertexData();
	}

	@Override
	protected void loadTexture() {
		texture = TextureLibrary.createEffect(context, textureType);
	}

	@Override
	public void onSurfaceChange(int width, int height) {
		super.onSurfaceChange(width, height);
		// The emitter's scale becomes 2/width and 2/height, turning pixel speeds into clip units;
		// e.g. width 1080 gives 1/540, so 240 px/s becomes about 0.44 per second.
		emitter.setViewport(width, height);
	}

	private void initVertexData() {

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);
		// Every field except position is 0, so each slot's end time is 0 and the shader hides it
		// while uTime is 0 or more.
		vertexData = new float[maxParticles * 14];

		for (int i = 0; i < maxParticles; i++) {
			// position
			vertexData[i * 14 + 0] = random.nextFloat() * 2 - 1;
			vertexData[i * 14 + 1] = random.nextFloat() * 2 - 1;

			// size
			vertexData[i * 14 + 4] = 0;

		}

		// A direct, native-order buffer at 4 bytes per float; e.g. 1013 slots take 56,728 bytes.
		vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder())
				.asFloatBuffer();

		// fill the buffer
		((Buffer) vertexBuffer.put(vertexData)).position(0);

		// The dynamic hint matches onRender, which overwrites parts of this storage with
		// glBufferSubData every frame it spawns.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * (Float.SIZE / 8), vertexBuffer, GLES20.GL_DYNAMIC_DRAW);
		writeIndex = 0;

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public void onRender(long frameTimeStamp, long deltaTime) {

		// Zero, for example, when no config has positive particles per pixel.
		if (maxParticles == 0) {
			// nothing to render
			return;
		}

		GlDebug.checkError("onRender start error");

		// The glUniform calls below act on the program in use, so this must come first.
		program.use();
		// Texture changes requested through setSettings are applied here, alongside the other GL
		// calls.
		if (dirty) {
			releaseTexture();
			loadTexture();
			dirty = false;
		}

		// Bind texture and buffer
		texture.activate(0);
		// The sampler reads unit 0, the same unit the texture was activated on; the two must
		// match.
		GLES20.glUniform1i(textureLoc, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferId);

		// Generate
		elapsed = deltaTime / 1000000;
		// The long division above truncates to whole milliseconds for a nanosecond delta
		// (16,666,667 gives 16). Here the stamp divided by 10^9 gives seconds, wrapped into [0,
		// 1000) for a non-negative stamp.
		time = (frameTimeStamp / 1000000.0f / 1000.0f) % 1000.0f;

		// A long stall yields at most 180 ms worth of particles, e.g. about 29 at 164.6 per
		// second, plus any carried time.
		if (elapsed > 180) { // cap at 180 ms
			elapsed = 180;
		}

		float spawnSeconds = (spawnAccumulator + elapsed) / 1000.0f;
		// Truncation drops the fraction: at 30 per second, 16 ms gives 0.48 and nothing spawns, so
		// 16 ms carry over; by 48 ms the count is 1.44, which gives one particle.
		int counter = (int) (spawnScale * spawnSeconds);

		// An empty result, from a zero count or a zero emitter rate, makes the time keep
		// accumulating below.
		ParticleData[] generated = emitter.emit(counter, time);

		if (generated.length > 0) {
			// Positive when the batch runs past the ring's end; e.g. 1013 slots, writeIndex 1010
			// and 5 new particles give 2.
			overflow = generated.length + writeIndex - maxParticles;
			// A scratch buffer for this batch only, 56 bytes per particle.
			vertexBuffer = ByteBuffer.allocateDirect(generated.length * (14 * Float.SIZE) / 8).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
			for (int i = 0; i < generated.length; i++) {
				vertexBuffer.put(generated[i].data);
			}

			if (overflow > 0) {
				if (overflow <= generated.length) {
					// Continuing the example: 3 particles fill slots 1010 to 1012, the other 2 go
					// to slots 0 and 1, and writeIndex becomes 2.
					wrapCount = generated.length - overflow;
					((Buffer) vertexBuffer).position(0);
					GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, writeIndex * (14 * Float.SIZE / 8), wrapCount
							* (14 * Float.SIZE / 8), vertexBuffer);

					((Buffer) vertexBuffer).position(wrapCount * 14);
					// Reads from the float position set just above, i.e. the particles that did
					// not fit, and writes them starting at byte 0.
					GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, overflow
							* (14 * Float.SIZE / 8), vertexBuffer);
				} else {
					// Nothing is uploaded in this case, and writing restarts at slot 0.
					wrapCount = 0;
				}

				writeIndex = overflow <= generated.length ? overflow : 0;

			} else {
				((Buffer) vertexBuffer).position(0);
				// The whole batch fits, so the byte offset is writeIndex times 56.
				GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, writeIndex * (14 * (Float.SIZE / 8)),
						generated.length * (14 * (Float.SIZE / 8)), vertexBuffer);
				writeIndex += generated.length;

				// writeIndex can equal maxParticles here; the next batch then has an overflow
				// equal to its size and goes entirely to slot 0 onward.
				if (writeIndex > maxParticles) {
					writeIndex -= maxParticles;
				}
			}

			// Carried time is used up only when particles are made; any fraction of a particle
			// left over is dropped.
			spawnAccumulator = 0;

		} else {
			spawnAccumulator += elapsed;
		}

		// Enable attributes
		GLES20.glEnableVertexAttribArray(aPositionStartLoc);
		GLES20.glEnableVertexAttribArray(aVectorLoc);
		GLES20.glEnableVertexAttribArray(aSizeLoc);
		GLES20.glEnableVertexAttribArray(aLifeTimeLoc);
		GLES20.glEnableVertexAttribArray(aAlphaLoc);
		GLES20.glEnableVertexAttribArray(aSineLoc);
		GLES20.glEnableVertexAttribArray(aRGBLoc);

		// The stride is 56 bytes; float offsets 0, 2, 4, 5, 7, 8 and 11 follow ParticleData's
		// layout: start, velocity, size, lifetime and end time, alpha, sine flag/amplitude/phase,
		// and RGB.
		GLES20.glVertexAttribPointer(aPositionStartLoc, 2, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 0);
		GLES20.glVertexAttribPointer(aVectorLoc, 2, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 2 * (Float.SIZE / 8));
		GLES20.glVertexAttribPointer(aSizeLoc, 1, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 4 * (Float.SIZE / 8));
		GLES20.glVertexAttribPointer(aLifeTimeLoc, 2, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 5 * (Float.SIZE / 8));
		GLES20.glVertexAttribPointer(aAlphaLoc, 1, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 7 * (Float.SIZE / 8));
		GLES20.glVertexAttribPointer(aSineLoc, 3, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 8 * (Float.SIZE / 8));
		GLES20.glVertexAttribPointer(aRGBLoc, 3, GLES20.GL_FLOAT, false, 14 * (Float.SIZE / 8), 11 * (Float.SIZE / 8));

		GLES20.glUniform1f(uTimeLoc, time);
		// Shifts every particle's x before the shader's wrap; SizedRenderer starts it at 0.5.
		GLES20.glUniform1f(uOffsetLoc, offset);

		// RendererBase.onDraw set the blend function: source alpha over one minus source alpha.
		GLES20.glEnable(GLES20.GL_BLEND);

		// Draw
		GlDebug.checkError("pre glDrawArrays error");
		// Draws every slot each frame; expired and never-filled slots are hidden by the shader.
		GLES20.glDrawArrays(GLES20.GL_POINTS, 0, maxParticles);
		GlDebug.checkError("post glDrawArrays error");
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GlDebug.checkError("onRender end error");
	}

	public void setSettings(WallpaperSettings settings) {
		// Only a real change marks the texture for reload on the next onRender.
		if (textureType != settings.particleTexture) {
			textureType = settings.particleTexture;
			dirty = true;
		}
		// 2 gives a light tint, 3 a stronger tint, and anything else white.
		emitter.setColorMode(settings.particleColorMode);
		// nightTint becomes the emitter's rate: it scales each particle's alpha, and 0 makes emit
		// return no particles.
		emitter.setEmitRate(settings.nightTint);
	}
}
