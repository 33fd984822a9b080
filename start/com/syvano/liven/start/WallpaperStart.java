package com.syvano.liven.start;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.android.internal.os.HandlerCaller;
import com.syvano.liven.effects.WallpaperSettings;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.AppUtils;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import static org.robolectric.Shadows.shadowOf;

/**
 * Hosted by Robolectric: plays the Android host's part for the live wallpaper. The Application
 * comes from the manifest; then the wallpaper service and its engine are created, the engine is
 * shown, its renderer draws frames through WallpaperGlRenderer, the home screen slides it and a
 * double tap shuffles what the setting says. OpenGL is Robolectric's (no pixels): frames run the
 * code path, and what each pass did is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    private static final int WIDTH = 1080, HEIGHT = 1920;

    @Test
    public void run() throws Exception {
        // The host's clock: the device's zone is set so that it is 23:00 here, when stars show.
        int now = (int) (System.currentTimeMillis() % 86_400_000L);
        TimeZone.setDefault(new SimpleTimeZone(23 * 3_600_000 - now, "device"));
        // The display's refresh: a frame every 16 ms.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== Application " + app.getClass().getName() + " created ===");
        System.out.println(String.format("device time %tR", Calendar.getInstance()) + ", licensed: "
                + AppUtils.isLicensed(app));
        System.out.println("wallpapers stored: " + WallpaperChanger.countWallpapers());
        describe(app);
        // The app's own log lines, first lines only.
        Timber.Tree printer = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                System.out.println("    log: " + message.split("\n")[0]);
            }
        };
        Timber.plant(printer);

        System.out.println("\n=== wallpaper service: create engine ===");
        LivenWallpaperService service = Robolectric.buildService(LivenWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        // What the host's attach gives the engine first: the caller its surface holder posts
        // surface updates to. Robolectric has no window to lay the surface out in, so they are
        // dropped; the GL thread's frames are driven below instead.
        Field caller = WallpaperService.Engine.class.getDeclaredField("mCaller");
        caller.setAccessible(true);
        caller.set(engine, new HandlerCaller(service, Looper.getMainLooper(), msg -> { }, true));
        engine.onCreate(engine.getSurfaceHolder());
        Object renderer = field(engine, "renderer");
        GLSurfaceView.Renderer gl = (GLSurfaceView.Renderer) field(renderer, "renderer");
        GLSurfaceView glView = (GLSurfaceView) field(renderer, "glView");
        System.out.println("engine " + engine.getClass().getSimpleName() + " draws with "
                + renderer.getClass().getSimpleName() + " -> " + gl.getClass().getSimpleName()
                + " on " + glView.getClass().getSimpleName());

        // The user's scale fix setting, so that the image overflows the screen and can slide.
        AppPrefs.getPrefs(app).edit().putInt("scale_fix", 20).apply();
        System.out.println("\n=== engine visible; surface " + WIDTH + "x" + HEIGHT + ", scale fix 20% ===");
        System.out.println("(Robolectric's ETC1 decoder is a no-op, so each effect texture logs"
                + " 'Could not load texture')");
        engine.onVisibilityChanged(true);
        idle(100);
        onGlThread(glView, () -> {
            gl.onSurfaceCreated(null, null);
            gl.onSurfaceChanged(null, WIDTH, HEIGHT);
        });
        for (int i = 1; i <= 2; i++)
            frame(glView, gl, "frame " + i);

        System.out.println("\n=== home screen slides to offset 0.25 ===");
        engine.onOffsetsChanged(0.25f, 0f, 0.25f, 0f, 0, 0);
        frame(glView, gl, "frame 3");

        String action = AppPrefs.getPrefs(app).getString("surface_double_tap_action", AppPrefs.defaultDoubleTapAction);
        System.out.println("\n=== double tap (setting: " + action + ") ===");
        doubleTap(engine);
        idle(100);
        describe(app);
        frame(glView, gl, "frame 4");

        System.out.println("\n=== engine hidden and destroyed ===");
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        System.out.println("done");
        Timber.uproot(printer);
        TimeZone.setDefault(null);
    }

    private static void describe(Application app) {
        Wallpaper wp = WallpaperChanger.getCurrent(app);
        WallpaperSettings s = WallpaperSettings.load(app);
        System.out.println("current wallpaper: slot " + wp.getSlot() + ", " + wp.getFile().length()
                + " bytes, filter " + s.filter + ", particles " + s.mode + ", stars " + s.stars
                + " (alpha " + s.starAlpha + ", twinkle " + s.starTwinkle + ", night tint "
                + s.nightTint + ")");
    }

    /** One onDrawFrame on the GL thread, after the events queued there before it. */
    private static void frame(GLSurfaceView glView, GLSurfaceView.Renderer gl, String name)
            throws Exception {
        int stage = (Integer) field(gl, "renderStage");
        onGlThread(glView, () -> gl.onDrawFrame(null));
        WallpaperSettings s = (WallpaperSettings) field(gl, "settings");
        StringBuilder passes = new StringBuilder();
        if (stage == 0)
            passes.append("filter pass (").append(s.filter).append(s.filter.name().equals("BLOOM")
                    ? ": 2 blurs + screen" : "").append(") -> ");
        if (stage <= 1)
            passes.append(field(gl, "currentBuffer") == field(gl, "backBuffer")
                    ? "stars pass (" + s.stars + " at alpha " + s.starAlpha + ") -> "
                    : "stars pass skipped -> ");
        passes.append("final pass (").append(field(gl, "drawWidth")).append('x')
                .append(field(gl, "drawHeight")).append(" at x ").append(field(gl, "offsetX")).append(')');
        if (stage <= 2 && !s.mode.name().equals("NONE"))
            passes.append(" -> particles (").append(s.mode).append(')');
        System.out.println(name + ": " + passes);
    }

    private static void doubleTap(WallpaperService.Engine engine) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 60 * i, actions[i], WIDTH / 2f, HEIGHT / 2f, 0);
            engine.onTouchEvent(e);
            e.recycle();
        }
    }

    private static void onGlThread(GLSurfaceView glView, Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        glView.queueEvent(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            }
            done.countDown();
        });
        if (!done.await(30, TimeUnit.SECONDS))
            throw new IllegalStateException("the GL thread did not run the task");
        if (failure[0] != null)
            throw failure[0];
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }
}
