package com.syvano.liven.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import timber.log.Timber;
import com.syvano.liven.effects.render.EmptyRenderer;
import com.syvano.liven.effects.render.ParticleRenderer;
import com.syvano.liven.effects.particle.config.ParticleConfig;
import com.syvano.liven.effects.renderers.AlphaMaskRenderer;
import com.syvano.liven.effects.renderers.DualTextureRenderer;
import com.syvano.liven.effects.renderers.QuadRenderer;
import com.syvano.liven.effects.renderers.TexelOffsetRenderer;
import com.syvano.liven.effects.renderers.ZoomAlphaRenderer;
import com.syvano.liven.shader.ShaderManager;
import com.syvano.liven.texture.DualTexture;
import com.syvano.liven.texture.Texture;
import com.syvano.liven.texture.TextureParameters;
import com.syvano.liven.util.AppPrefs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the wallpaper in stages and keeps offscreen results between frames. The filter pass goes
 * into frameBuffer, the optional star pass into backBuffer, then a cover-scaled final pass goes to
 * the screen with particles on top. renderStage decides which passes run again.
 */
public class WallpaperGlRenderer implements GLSurfaceView.Renderer {

    /** Shared preferences instance */
    private final SharedPreferences prefs;

    /** Image filter shader manager */
    private final ShaderManager filterFactory;

    /** Texture manager */
    private final TextureLibrary textureBank;

    /** Wallpaper effects settings */
    private WallpaperSettings settings = WallpaperSettings.createDefault();

    /** Applied particle configuration */
    private ParticleConfig modeConfig = WallpaperSettings.configFor(settings.mode);


    /**
     * Restart point for the next frame. 0 runs the filter pass, 1 runs the star pass, 2 draws only
     * the final pass and particles. 3, from compareSettings, skips both offscreen passes and the
     * particles, so the last buffers are reused as is.
     */
    private int renderStage = 0;

    /**
     * lastNanos always equals nowNanos after updateFrameTime; deltaNanos is the gap since the
     * previous frame.
     */
    private long nowNanos;
    private long lastNanos;
    private long deltaNanos;

    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Replaced with the background size by resizeBuffers, which onSurfaceCreated reaches before
     * any frame is drawn.
     */
    private int bufferWidth = 1;
    private int bufferHeight = 1;

    private float halfWidth;
    private float halfHeight;

    /**
     * currentBuffer points at whichever buffer the final pass reads: frameBuffer after the filter
     * pass, backBuffer after the star pass.
     */
    private Framebuffer frameBuffer;
    private Framebuffer backBuffer;
    private Framebuffer currentBuffer;

    /** False if wallpaper has not changed */
    private volatile boolean reloadPending;

    /** Currently loaded background slot index */
    private int slotIndex;

    /** Requested slot load overrides the slot index */
    private int pendingSlot = -1;

    /** Background slide position */
    private float blendFactor = 0.5f;

    /**
     * Scratch values shared by applyFinalPass and drawStarOverlay and overwritten on each use;
     * offsetX also holds a texture-coordinate scale during the star pass.
     */
    private float drawWidth;
    private float drawHeight;
    private float offsetX;
    private float scale;

    /**
     * 粒子渲染器，渲染各种粒子 如禅意模式/星星等
     */
    private ParticleRenderer particleRenderer;

    private EmptyRenderer emptyRenderer;

    public WallpaperGlRenderer(Context context) {
        prefs = AppPrefs.getPrefs(context);
        settings = WallpaperSettings.load(context);
        modeConfig = WallpaperSettings.configFor(settings.mode);
        textureBank = new TextureLibrary(context);
        filterFactory = new ShaderManager(context);
        emptyRenderer = new EmptyRenderer(settings.filter, settings.stars);
        particleRenderer = new ParticleRenderer(context, modeConfig,
                settings.particleTexture, WallpaperSettings.getModeConfigs());
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Timber.d("onSurfaceCreated()");

        GLES20.glClearColor(0.0f, 0.0f, 0.2f, 1.0f);
        // The background is loaded first so the framebuffers exist, sized to the image, before any
        // pass binds them.
        loadBackground(prefs.getInt("wallpaper_changer_index", 0));
        textureBank.loadAll();
        filterFactory.loadShaders();
        emptyRenderer.init();
        particleRenderer.init();
        GlDebug.checkError("onSurfaceCreated OpenGL error");
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Timber.d("onSurfaceChanged(%s, %s)", width, height);

        surfaceWidth = width;
        surfaceHeight = height;
        halfWidth = width / 2f;
        halfHeight = height / 2f;

        setViewport();
        emptyRenderer.onSizeChanged(width, height);
        particleRenderer.onSurfaceChange(width, height);
        // GLSurfaceView calls this after every onSurfaceCreated, so a new context always has its
        // offscreen buffers refilled from stage 0.
        renderStage = 0;
        GlDebug.checkError("onSurfaceChanged OpenGL error");
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Order matters: each pass reads the buffer the previous one wrote. The final pass runs on
        // every frame, even when no offscreen pass does.
        updateFrameTime();
        reloadWallpaperIfNeeded();
        drawFirstPass();
        drawStarOverlay();
        // The offscreen passes render at buffer size, so the surface-sized viewport is restored
        // before drawing to the screen.
        setViewport();
        applyFinalPass();
        drawParticles();
        GlDebug.checkError("onDrawFrame OpenGL error");
    }

    /** 绘制粒子 */
    private void drawParticles() {
        // Particles are drawn only once stage 2 is reached, never at stage 3.
        if (renderStage == 2 && settings.mode != ModeKind.NONE) {
            particleRenderer.setOffset(blendFactor);
            particleRenderer.setConfig(modeConfig);
            particleRenderer.onRender(lastNanos, deltaNanos);
            particleRenderer.draw();
        }
    }

    /**
     * 最后渲染星空 背景等combine效果
     */
    private void applyFinalPass() {

        // Simple render pass to screen with slide translation.
        Texture inputTx = currentBuffer.getTexture();
        // Clamping keeps the scaled quad from wrapping texels in at its edges.
        inputTx.setParameters(TextureParameters.linearClamp);
        QuadRenderer quadRenderer = new QuadRenderer(inputTx,
                filterFactory.getProgram(FilterKind.NONE), false);
        drawWidth = inputTx.getWidth();
        drawHeight = inputTx.getHeight();
        offsetX = halfWidth;

        // Scale image up until it covers the viewport width and height
        if (surfaceWidth > drawWidth) {
            // The image is scaled to cover the surface. For example, a 720x1280 image on a
            // 1080x1920 surface gets scale 1.5 and becomes 1080x1920. The height check runs after
            // the width check, so both sides end up covered.
            scale = surfaceWidth / drawWidth;
            drawWidth *= scale;
            drawHeight *= scale;
        }
        if (surfaceHeight > drawHeight) {
            scale = surfaceHeight / drawHeight;
            drawWidth *= scale;
            drawHeight *= scale;
        }

        // Apply the user zoom factor
        if (settings.scaleFix != 0f) {
            // scaleFix 0.1 makes the zoom 1.1, so 1080x1920 becomes 1188x2112.
            scale = 1f + settings.scaleFix;
            drawWidth *= scale;
            drawHeight *= scale;
        }

        if (surfaceWidth < drawWidth) {
            // The slide uses only the overflow width. In the 1188-wide example, blendFactor 0
            // gives offsetX 594 and shows the left edge, 0.5 centers it, and 1 gives 486.
            offsetX += (blendFactor - 0.5f) * (surfaceWidth - drawWidth);
        }

        quadRenderer.setScale(drawWidth, drawHeight)
                .setTranslate(offsetX, halfHeight)
                .render(surfaceWidth, surfaceHeight);
    }

    /**
     * 渲染整个星空背景
     */
    private void drawStarOverlay() {
        if (renderStage == 1) {

            // Runs when twinkle is nonzero, or when a star layer is chosen with nonzero alpha.
            // With twinkle only, starsTx is null and just the alpha-mask copy is drawn.
            if (settings.starTwinkle != 0f || (settings.stars != StarKind.NONE && settings.starAlpha != 0f)) {

                // 增加星星运动 透明度等特效
                // Add stars image layer.
                // Renders image from the first buffer into the second, then blends
                // the star texture over it at the star opacity

                // 渲染从第一个buffer拿出来的背景（这是做了特效处理过后的背景） 到第二个buffer
                AlphaMaskRenderer alphaRenderer = new AlphaMaskRenderer(
                        frameBuffer.getTexture(),
                        textureBank.getTexture(7),
                        filterFactory, true);

                alphaRenderer.setAlpha(settings.starTwinkle);
                DualTexture starsTx;
                // Slots 2 to 6 must hold DualTexture instances, or the cast throws
                // ClassCastException.
                switch (settings.stars) {
                    case STARS_SIMPLE:
                        starsTx = (DualTexture) textureBank
                                .getTexture(2);
                        break;
                    case STARS_BLUE:
                        starsTx = (DualTexture) textureBank
                                .getTexture(3);
                        break;
                    case STARS_NEBULUS:
                        starsTx = (DualTexture) textureBank
                                .getTexture(4);
                        break;
                    case STARS_LIVEN_1:
                        starsTx = (DualTexture) textureBank
                                .getTexture(5);
                        break;
                    case STARS_LIVEN_2:
                        starsTx = (DualTexture) textureBank
                                .getTexture(6);
                        break;
                    default:
                        starsTx = null;
                }

                // Reads frameBuffer and writes backBuffer, so the filtered image stays intact for
                // a later star-only redraw from stage 1.
                backBuffer.bind();
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                alphaRenderer
                        .setTranslate(bufferWidth * 0.5f, bufferHeight * 0.5f)
                        .render(bufferWidth, bufferHeight);
                if (starsTx != null) {
                    // Blending is enabled only for the star layer and disabled again so later
                    // passes draw opaque.
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA,
                            GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    ZoomAlphaRenderer starsRenderer = new ZoomAlphaRenderer(
                            starsTx, filterFactory, true);
                    starsRenderer.setAlpha(settings.starAlpha);

                    drawWidth = bufferWidth;
                    drawHeight = surfaceHeight;
                    // This reduces to bufferHeight / surfaceHeight. For example, a 1280-high
                    // buffer on a 1920-high surface gives 0.667.
                    offsetX = drawWidth * bufferHeight / (bufferWidth * drawHeight);
                    starsRenderer.scaleTexCoords(offsetX).setScale(drawWidth, drawHeight).setTranslate(bufferWidth * 0.5f, bufferHeight * 0.5f).render(bufferWidth, bufferHeight);

                    GLES20.glDisable(GLES20.GL_BLEND);
                }
                backBuffer.unbind();
                currentBuffer = backBuffer;
            } else {

                // 其他情况比如关闭星星的 直接给currentBuffer赋值为基础效果渲染的背景
                // No twinkle and no stars image, so this pass is skipped.
                currentBuffer = frameBuffer;
            }
            // Reached on both paths, so the next frames repeat only the final pass.
            renderStage = 2;
        }
    }

    /**
     * 对背景图片进行过滤处理
     */
    private void drawFirstPass() {
        if (renderStage == 0) {

            Texture inputTx = textureBank.getTexture(0);
            QuadRenderer firstPassRenderer;

            // When bloom filter is applied 2x blur processing and 1x screen pass
            // is added on top of the standard wallpaper drawing pass.
            if (settings.filter == FilterKind.BLOOM) {

                // 对背景进行模糊处理，再与原图混合得到最终想要的背景色调

                // First blur processing pass.
                QuadRenderer bloomBlurRenderer = new TexelOffsetRenderer(
                        inputTx, filterFactory, true, true);

                frameBuffer.bind();
                bloomBlurRenderer
                        .setTranslate(bufferWidth * 0.5f, bufferHeight * 0.5f)
                        .render(bufferWidth, bufferHeight);
                frameBuffer.unbind();
                currentBuffer = frameBuffer;

                // Second blur processing pass.
                Texture blurTx = currentBuffer.getTexture();
                blurTx.setParameters(TextureParameters.linearClamp);
                TexelOffsetRenderer bloomBlurRendererVert = new TexelOffsetRenderer(
                        blurTx, filterFactory, true, false);
                // The second blur reads frameBuffer and writes backBuffer, since a framebuffer
                // cannot be read and written in the same pass.
                backBuffer.bind();
                bloomBlurRendererVert
                        .setTranslate(bufferWidth * 0.5f, bufferHeight * 0.5f)
                        .render(bufferWidth, bufferHeight);
                backBuffer.unbind();
                currentBuffer = backBuffer;

                Texture blurredTx = currentBuffer.getTexture();
                blurredTx.setParameters(TextureParameters.linearClamp);

                // 滤色混合原图与模糊后的图
                // Screen pass combining the original image with the blurred image.
                firstPassRenderer = new DualTextureRenderer(inputTx, blurredTx, filterFactory.getScreen(), true);
            } else if (settings.filter == FilterKind.VINTAGE){

                // 渲染处理 DualTexture 复杂点的 做了双混合处理
                firstPassRenderer = new DualTextureRenderer(inputTx,
                        textureBank.getTexture(1),
                        filterFactory.getProgram(settings.filter), true);
            } else {

                // 普通处理 QuadRenderer是简单处理
                firstPassRenderer = new QuadRenderer(inputTx,
                        filterFactory.getProgram(settings.filter), true);
            }

            // frameBuffer can be overwritten by the screen pass because the blurred image it reads
            // now lives in backBuffer. Every filter path leaves its result here.
            frameBuffer.bind();
            firstPassRenderer
                    .setTranslate(bufferWidth * 0.5f, bufferHeight * 0.5f)
                    .render(bufferWidth, bufferHeight);
            frameBuffer.unbind();
            currentBuffer = frameBuffer;
            renderStage = 1;
        }
    }

    /**
     * 加载动态壁纸
     */
    private void reloadWallpaperIfNeeded() {
        if (reloadPending) {
            reloadPending = false;
            // -1 means use the slot saved in preferences rather than an explicit request.
            if (pendingSlot == -1) {
                slotIndex = prefs.getInt("wallpaper_changer_index", 0);
            } else {
                slotIndex = pendingSlot;
            }
            Timber.d("onDrawFrame reload wp: index = " + slotIndex);
            loadBackground(slotIndex);
            // 重新渲染所有
            renderStage = 0;
        }
    }


    private void updateFrameTime() {
        nowNanos = System.nanoTime();
        deltaNanos = nowNanos - lastNanos;
        lastNanos = nowNanos;
    }

    private void setViewport() {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }

    /**
     * 加载替换背景 读取对应slot的背景
     * @param slot changer slot
     */
    private void loadBackground(int slot) {
        Timber.d("Load bg tx, changer slot: %s", slot);

        Texture background = textureBank.loadBackground(slot);

        int width = background.getWidth();
        int height = background.getHeight();
        // Initialize image frame buffers

        resizeBuffers(width, height);
    }

    /**
     * 重新创建帧缓冲
     */
    private void resizeBuffers(int width, int height) {
        // The old buffers are released before new ones are made at the new image size, so every
        // pass maps 1:1 onto the background texture.
        if (frameBuffer != null) {
            frameBuffer.release(true);
        }
        if (backBuffer != null) {
            backBuffer.release(true);
        }
        frameBuffer = new Framebuffer(width, height);
        backBuffer = new Framebuffer(width, height);
        bufferWidth = width;
        bufferHeight = height;
    }

    /**
     * Applies new settings during run-time.
     * @param settings new settings to be applied
     */
    public void applySettings(WallpaperSettings settings) {
        // This must be computed before this.settings is replaced, since it compares the old
        // settings with the new ones.
        renderStage = WallpaperSettings.compareSettings(this.settings, settings);
        particleRenderer.setSettings(settings);
        this.settings = settings;
        modeConfig = WallpaperSettings.configFor(this.settings.mode);
    }

    /**
     * Sets background strip blend factor.
     * @param blend blend factor
     */
    public void setBlendFactor(float blend) {
        blendFactor = blend;
        // Only the final pass and particles depend on the slide position, so the cached filter and
        // star buffers are reused; a pass still pending from an earlier change stays pending.
        renderStage = Math.min(renderStage, 2);
    }

    /**
     * Loads a new background image from the saved changer slot.
     */
    public void requestReload() {
        requestSlotReload(-1);
    }

    /**
     * Loads a new background image from the selected slot.
     * @param slotIndex selected changer slot
     */
    public void requestSlotReload(int slotIndex) {
        // The request is applied on the next onDrawFrame, so the load happens where the GL context
        // is current. The slot is written before the flag, so a frame that sees the flag reads it.
        pendingSlot = slotIndex;
        reloadPending = true;
    }
}
