/*
 * Runs LivenWallpaperService's engine under Robolectric, with GlRecorder in place of GLES20, and
 * checks what each frame draws. createEngine builds the engine, gives it a HandlerCaller as the
 * host would, and pulls its WallpaperRenderer, WallpaperGlRenderer and GLSurfaceView out through
 * reflection. show then makes the engine visible and runs the first surface setup and frame on the
 * GL thread. Each test changes prefs or wallpaper settings, draws frames through onGlThread, and
 * reads the draw records or private renderer fields. at() fixes the local time, since the stars
 * layer depends on night or day, and the zone is reset after each test.
 */
package com.syvano.liven.effects;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.os.HandlerCaller;
import com.syvano.liven.effects.particle.config.FastConfig;
import com.syvano.liven.effects.render.ParticleRenderer;
import com.syvano.liven.effects.renderers.DualTextureRenderer;
import com.syvano.liven.settings.SettingsFragment;
import com.syvano.liven.shader.ShaderManager;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.RandomSource;
import com.syvano.liven.util.TestLicence;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live wallpaper as the host runs it: the service's engine, its WallpaperRenderer and the
 * WallpaperGlRenderer frames on the GL thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class WallpaperEngineTest {

    private Application app;
    private WallpaperService.Engine engine;
    private WallpaperRenderer renderer;
    private WallpaperGlRenderer gl;
    private GLSurfaceView glView;
    /**
     * Set by show(), so it is null until show() has run.
     */
    private ShaderManager shaders;

    @Before
    public void createEngine() throws Exception {
        // Frame callbacks come every 16 ms of main-looper time.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // Noon by default, so no stars pass runs unless a test moves the clock.
        at(12, 0);
        app = RuntimeEnvironment.getApplication();
        LivenWallpaperService service = Robolectric.buildService(LivenWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        // The host's attach hands the engine the caller its surface holder posts to.
        Field caller = WallpaperService.Engine.class.getDeclaredField("mCaller");
        caller.setAccessible(true);
        // The message callback ignores every message; the caller only has to exist for the surface
        // holder to post to.
        caller.set(engine, new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        // Private fields are read by name, so renaming them in the engine or renderer breaks these
        // tests.
        renderer = (WallpaperRenderer) field(engine, "renderer");
        gl = renderer.renderer;
        glView = (GLSurfaceView) field(renderer, "glView");
    }

    @After
    public void destroyEngine() {
        engine.onDestroy();
        // Null puts back the JVM's original default zone, undoing at().
        TimeZone.setDefault(null);
    }

    private void show() throws Exception {
        engine.onVisibilityChanged(true);
        // Runs what becoming visible posted to the main looper before any GL work starts.
        idle();
        // As the GL thread does once the surface exists: create, size, then draw at once.
        onGlThread(() -> {
            gl.onSurfaceCreated(null, null);
            gl.onSurfaceChanged(null, 1080, 1920);
            gl.onDrawFrame(null);
        });
        // Read after the surface is created; tests use it to map each filter to its program id.
        shaders = (ShaderManager) field(gl, "filterFactory");
    }

    /** Draws one frame on the GL thread and returns its draws. */
    private List<String> frame() throws Exception {
        GlRecorder.draws.clear();
        onGlThread(() -> gl.onDrawFrame(null));
        // Copied so that a later clear does not empty the list the test holds.
        return new ArrayList<>(GlRecorder.draws);
    }

    /** The programs of the frame's offscreen draws, in order. */
    private List<Integer> offscreenPrograms(List<String> draws) {
        List<Integer> programs = new ArrayList<>();
        for (String d : draws)
            if (!d.startsWith("0 "))
                programs.add(Integer.parseInt(d.split(" ")[1]));
        return programs;
    }

    private Wallpaper current() {
        return WallpaperChanger.getCurrent(app);
    }

    @Test
    public void drawsTheSelectedImageCoverScaledZoomedAndSlidWithTheOffset() throws Exception {
        AppPrefs.getPrefs(app).edit().putInt("scale_fix", 20).apply();
        show();
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        frame();
        // The 1x2 first-run image covers 1080x1920 as 1080x2160, zoomed 1.2 by the scale fix.
        assertEquals(2, ((TextureLibrary) field(gl, "textureBank")).getTexture(0).getHeight());
        assertEquals(1296f, (Float) field(gl, "drawWidth"), 0.01f);
        assertEquals(2592f, (Float) field(gl, "drawHeight"), 0.01f);
        assertEquals(648f, (Float) field(gl, "offsetX"), 0.01f);

        engine.onOffsetsChanged(1f, 0f, 0.5f, 0f, 0, 0);
        List<String> draws = frame();
        // The slide range is 1296 - 1080 = 216 px: offset 0 gave 648 and offset 1 gives 648 - 216
        // = 432.
        assertEquals(432f, (Float) field(gl, "offsetX"), 0.01f);
        assertTrue("a slide redraws only the screen pass", offscreenPrograms(draws).isEmpty());

        // A slide before the next frame keeps the filter pass that a settings change asked for.
        current().setFilter(FilterKind.RICH);
        WallpaperRenderer.shuffleAll(app, SettingsFragment.REFRESH_SELECTION_FLAG_FILTER);
        engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
        // Only the RICH filter pass runs offscreen, and it runs once.
        assertEquals(List.of(shaders.getProgram(FilterKind.RICH).getId()), offscreenPrograms(frame()));
    }

    @Test
    public void eachFilterDrawsTheImageThroughItsProgramBloomWithTwoBlursAndAScreenPass() throws Exception {
        show();
        // Holds the first offscreen program of each non-bloom filter, to show that they all
        // differ.
        List<Integer> firstPrograms = new ArrayList<>();
        for (FilterKind filter : FilterKind.values()) {
            // As the settings' filter picker applies a choice.
            current().setFilter(filter);
            WallpaperRenderer.shuffleAll(app, SettingsFragment.REFRESH_SELECTION_FLAG_FILTER);
            List<Integer> programs = offscreenPrograms(frame());
            int blur = shaders.getGaussianBlur().getId();
            // By day no stars pass follows, so these are the filter pass's draws alone.
            if (filter == FilterKind.BLOOM) {
                // Bloom has no program of its own offscreen: two blur draws, then the screen
                // program.
                assertEquals(List.of(blur, blur, shaders.getScreen().getId()), programs);
            } else {
                assertEquals(filter.name(), List.of(shaders.getProgram(filter).getId()), programs);
                firstPrograms.add(programs.get(0));
            }
        }
        // The count of 8 assumes eight non-bloom FilterKind values, each with its own program.
        assertEquals(8, firstPrograms.stream().distinct().count());

        // A two-texture quad drawn again lands where it did the first time.
        TextureLibrary textures = (TextureLibrary) field(gl, "textureBank");
        DualTextureRenderer quad = new DualTextureRenderer(textures.getTexture(0), textures.getTexture(1),
                shaders.getScreen(), true);
        // Scale 1296x2592 and translate 648,960 are the cover-scaled image centred on 1080x1920; a
        // second render must leave the transform unchanged rather than compound it.
        quad.setScale(1296, 2592).setTranslate(648, 960).render(1080, 1920);
        float[] once = ((float[]) field(quad, "transformMatrix")).clone();
        quad.render(1080, 1920);
        assertArrayEquals(once, (float[]) field(quad, "transformMatrix"), 0f);
    }

    @Test
    public void starsLayerShowsAtNightAndNotByDay() throws Exception {
        at(23, 0);
        show();
        int stars = shaders.getStars().getId();
        // The layers drawn offscreen are kept while nothing they show changes.
        assertTrue(offscreenPrograms(frame()).isEmpty());
        // Reloading unchanged settings still draws nothing offscreen.
        renderer.reloadSettings();
        assertTrue(offscreenPrograms(frame()).isEmpty());

        current().setStarsOpacity(80);
        renderer.reloadSettings();
        List<Integer> night = offscreenPrograms(frame());
        // At 23:00 with opacity 80, the overlay and stars programs are the frame's last two
        // offscreen draws.
        assertEquals(List.of(shaders.getOverlay().getId(), stars), night.subList(night.size() - 2, night.size()));
        // That pass copies one buffer into the other (a flipY quad): rows keep their order, or the
        // screen pass, which reads either buffer alike, would show the image upside down.
        float[] quad = GlDebug.getFlippedVertices();
        for (int i = 0; i < quad.length; i += 4)
            assertEquals((quad[i + 1] + 1) / 2, quad[i + 3], 0f);

        at(12, 0);
        renderer.reloadSettings();
        // Back at noon, the stars program drops out of the frame.
        assertFalse(offscreenPrograms(frame()).contains(stars));
    }

    @Test
    public void particlesDrawInTheirModeWithTheSecretTextureAndStopForNone() throws Exception {
        AppPrefs.getPrefs(app).edit().putInt("secret_particle_texture", 10).apply();
        current().setParticleMode(ModeKind.MODE_3);
        // A renderer starts with the saved mode's particles.
        assertEquals(FastConfig.class, field(field(new WallpaperGlRenderer(app), "particleRenderer"), "config").getClass());
        show();
        // GL_POINTS is mode 0, so a record ending in " 0" marks a particle draw.
        assertTrue(frame().stream().anyMatch(d -> d.endsWith(" " + GLES20.GL_POINTS)));
        ParticleRenderer particles = (ParticleRenderer) field(gl, "particleRenderer");
        assertEquals(10, field(particles, "textureType"));

        // A batch that runs past the last slot fills it, then goes on from slot 0.
        int max = (Integer) field(particles, "maxParticles"), before = 0;
        GlRecorder.uploads.clear();
        for (int i = 0; i < 1000 && GlRecorder.uploads.size() < 2; i++) {
            before = (Integer) field(particles, "writeIndex");
            GlRecorder.uploads.clear();
            long t = i * 180_000_000L;
            onGlThread(() -> particles.onRender(t, 180_000_000L));
        }
        int wrapped = (Integer) field(particles, "writeIndex");
        // At 56 bytes per slot, if max were 1000, before 980 and writeIndex 15, the uploads would
        // be "54880 1120" for the 20 tail slots, then "0 840" for slots 0 to 14.
        assertEquals(List.of(before * 56 + " " + (max - before) * 56, "0 " + wrapped * 56), GlRecorder.uploads);

        current().setParticleMode(ModeKind.NONE);
        WallpaperRenderer.shuffleAll(app, SettingsFragment.REFRESH_SELECTION_FLAG_PARTICLES);
        // With mode NONE, no draw record ends in GL_POINTS.
        assertFalse(frame().stream().anyMatch(d -> d.endsWith(" " + GLES20.GL_POINTS)));
    }

    @Test
    public void doubleTapShufflesWhatTheSettingSaysAndTheRendererRedraws() throws Exception {
        AppPrefs.getPrefs(app).edit().putString("surface_double_tap_action", "SHUFFLE_STARS").apply();
        show();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP};
        // Two down/up pairs at one point, with event i at t + 60i ms, make the double tap.
        for (int i = 0; i < actions.length; i++)
            engine.onTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 500f, 900f, 0));
        // Lets the main looper run the handling the taps posted.
        idle();
        // Unlicensed, the only free stars besides the current STARS_SIMPLE are none.
        assertEquals(StarKind.NONE, current().getStarsMode());
        frame();
        // The next frame carries the new stars mode into the GL renderer's own settings.
        assertEquals(StarKind.NONE, ((WallpaperSettings) field(gl, "settings")).stars);
    }

    @Test
    public void shufflesGivePremiumValuesOnlyWhenLicensed() throws Exception {
        show();
        WallpaperRenderer.setDoubleTapAction(DoubleTapAction.SHUFFLE_FILTER);
        // A fixed seed makes the shuffle sequence repeat from run to run.
        RandomSource.random.setSeed(1);
        for (int i = 0; i < 30; i++) {
            renderer.handleDoubleTap();
            assertFalse(current().getFilter().tinted);
        }
        TestLicence.grant(app);
        boolean premium = false;
        for (int i = 0; i < 30; i++) {
            renderer.handleDoubleTap();
            // Once licensed, at least one of 30 shuffles has to land on a tinted filter.
            premium |= current().getFilter().tinted;
        }
        assertTrue(premium);
    }

    @Test
    public void changerAdvancesTheWallpaperOnceItsIntervalHasPassed() throws Exception {
        // A second, 3x3 wallpaper gives the changer a slot 1 to move to.
        WallpaperChanger.addWallpaper(app, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), 0, true);
        // Six minutes since the last change is past the five-minute interval, so showing the
        // engine moves the index from 0 to 1.
        long sixMinutesAgo = System.currentTimeMillis() - 6 * 60_000;
        AppPrefs.getPrefs(app).edit().putString("wallpaper_changer_interval", "MINUTES_5")
                .putLong("wallpaper_changer_timestamp", sixMinutesAgo).apply();
        show();
        assertEquals(1, AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", 0));
        frame();
        assertEquals(1, field(gl, "slotIndex"));
        // Width 3 shows that the new 3x3 image was loaded, not the 1x2 first-run image.
        assertEquals(3, ((TextureLibrary) field(gl, "textureBank")).getTexture(0).getWidth());

        // Just changed: the next checks, every 6 s, leave it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(1, AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", 0));
    }

    @Test
    public void aSelectionReachesVisibleEnginesAtOnceAndHiddenOnesWhenShown() throws Exception {
        WallpaperChanger.addWallpaper(app, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), 0, true);
        WallpaperChanger.getWallpaperAt(1).setFilter(FilterKind.RICH);
        show();
        // As the settings' wallpaper grid selects a slot: its image comes with its own settings.
        AppPrefs.getPrefs(app).edit().putInt("wallpaper_changer_index", 1).apply();
        // While the engine is visible, requestRedraw applies the selection before the next frame.
        LivenWallpaperService.requestRedraw(app);
        assertEquals(List.of(shaders.getProgram(FilterKind.RICH).getId()), offscreenPrograms(frame()));
        assertEquals(1, field(gl, "slotIndex"));

        engine.onVisibilityChanged(false);
        AppPrefs.getPrefs(app).edit().putInt("wallpaper_changer_index", 0).apply();
        // The engine is hidden, so the change waits until it is shown again.
        LivenWallpaperService.notifyWallpaperChanged(app);
        engine.onVisibilityChanged(true);
        frame();
        assertEquals(0, field(gl, "slotIndex"));
    }

    @Test
    public void changerSetToOffNeverAdvances() throws Exception {
        WallpaperChanger.addWallpaper(app, Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), 0, true);
        AppPrefs.getPrefs(app).edit().putString("wallpaper_changer_interval", "OFF").apply();
        show();
        // 13 s covers two changer checks, yet OFF leaves the index at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(0, AppPrefs.getPrefs(app).getInt("wallpaper_changer_index", 0));
    }

    /** Sets the device's zone so that the local time is h:m now. */
    static void at(int h, int m) {
        // Milliseconds since UTC midnight; the offset is the wanted time minus that, so wanting
        // 12:00 at 09:30 UTC gives +2.5 h, and offsets fall between about -24 h and +24 h.
        int now = (int) (System.currentTimeMillis() % 86_400_000L);
        TimeZone.setDefault(new SimpleTimeZone(h * 3_600_000 + m * 60_000 - now, "device"));
    }

    private static void idle() {
        // Runs everything that falls due on the main looper within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void onGlThread(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        // Runs on the view's GL thread; the latch makes the call synchronous for the test.
        glView.queueEvent(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                // Rethrown on the test thread; an Error such as AssertionError is not caught, so
                // the latch is never counted down and the await fails after 30 s.
                failure[0] = e;
            }
            done.countDown();
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        if (failure[0] != null)
            throw failure[0];
    }

    static Object field(Object target, String name) throws ReflectiveOperationException {
        // Walks up from the runtime class so that private fields of superclasses are found; the
        // first class that declares the name wins.
        for (Class<?> c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // With no match anywhere in the hierarchy, the NoSuchFieldException goes to the
                // caller.
                if (c.getSuperclass() == null)
                    throw e;
            }
        }
    }
}
