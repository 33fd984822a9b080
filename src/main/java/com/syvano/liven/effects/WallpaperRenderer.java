/*
 * Drives a live wallpaper's GL view. It sets up a GLSurfaceView with a WallpaperGlRenderer, and
 * while particles animate it requests a render on each Choreographer frame. Taps, scroll offsets
 * and settings changes become work queued on the GL thread. Resumed instances sit in a static
 * list, so shuffleAll reloads settings in all of them at once. While resumed, a Handler checks the
 * wallpaper-changer interval every six seconds, and resume and pause must alternate, as setActive
 * does.
 */
package com.syvano.liven.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Choreographer;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syvano.liven.effects.particle.config.ParticleConfig;
import com.syvano.liven.settings.SettingsFragment;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.util.AppPrefs;
import com.syvano.liven.util.AppUtils;
import com.syvano.liven.util.RandomSource;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import timber.log.Timber;

import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class WallpaperRenderer implements Choreographer.FrameCallback {
    /**
     * Holds the resumed renderers; copy-on-write lets shuffleAll iterate while a renderer is added
     * or removed.
     */
    private static CopyOnWriteArrayList<WallpaperRenderer> renderers = new CopyOnWriteArrayList<WallpaperRenderer>();

    /**
     * Static, so the latest applySettings call from any instance decides whether every renderer
     * keeps posting frame callbacks.
     */
    private static boolean animating = true;
    /**
     * The tap actions are static too, so preferences read in one instance's resume apply to all;
     * singleTapAction has no value until resume or setSingleTapAction sets it.
     */
    private static SingleTapAction singleTapAction;
    private static DoubleTapAction doubleTapAction = DoubleTapAction.valueOf(AppPrefs.defaultDoubleTapAction);

    private final Context context;
    private final GLSurfaceView glView;

    final WallpaperGlRenderer renderer;
    final GestureDetector gestureDetector;

    private final Handler handler = new Handler();
    /**
     * One instance, so that removeCallbacks in pause cancels the exact Runnable that resume and
     * checkChangerInterval post.
     */
    private final Runnable changerTask = new ChangerCheckTask(this);

    private Choreographer choreographer;
    /**
     * Set by flagChangePending and cleared by markChanged; the next resume turns it into a GL
     * reload.
     */
    private boolean changePending;

    public static void addRenderer(WallpaperRenderer renderer) {
        renderers.add(renderer);
    }

    public static void removeRenderer(WallpaperRenderer renderer) {
        renderers.remove(renderer);
    }

    /**
     * kinds is one of the SettingsFragment refresh flags, or 0, and is passed on to
     * sendRefreshBroadcast after the reloads.
     */
    public static void shuffleAll(Context context, int kinds) {
        for (WallpaperRenderer renderer : renderers)
            renderer.reloadSettings();

        SettingsFragment.sendRefreshBroadcast(context, kinds);
    }

    public static void setDoubleTapAction(DoubleTapAction action) {
        doubleTapAction = action;
    }

    public static void setSingleTapAction(SingleTapAction action) {
        singleTapAction = action;
    }

    /**
     * setEGLContextClientVersion must come before setRenderer, and setRenderMode after it. In
     * WHEN_DIRTY mode, frames are drawn only on requestRender, which scheduleFrame calls.
     */
    public WallpaperRenderer(Context context, GLSurfaceView glView) {
        this.context = context;
        ParticleConfig.initDensity(context);

        choreographer = Choreographer.getInstance();

        renderer = new WallpaperGlRenderer(context);
        this.glView = glView;
        this.glView.setPreserveEGLContextOnPause(true);
        this.glView.getHolder().setFormat(PixelFormat.RGBA_8888);
        this.glView.setEGLContextClientVersion(2);
        this.glView.setRenderer(renderer);
        this.glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(context, new TapGestureListener(this));
        this.glView.setOnTouchListener(new TouchListener(this));
    }

    /**
     * A stored tap action that is not an enum constant name makes valueOf throw
     * IllegalArgumentException.
     */
    public void resume() {
        addRenderer(this);
        SharedPreferences prefs = AppPrefs.getPrefs(context);
        singleTapAction = SingleTapAction.valueOf(prefs.getString(
                "surface_single_tap_action", AppPrefs.defaultSingleTapAction));
        doubleTapAction = DoubleTapAction.valueOf(prefs.getString(
                "surface_double_tap_action", AppPrefs.defaultDoubleTapAction));
        if (changePending)
            markChanged(false);
        glView.onResume();
        reloadSettings();
        // Starts the frame loop, and posts the changer check to run at once.
        choreographer.postFrameCallback(this);
        handler.post(changerTask);
    }

    /**
     * Undoes resume, so no frame callback and no changer check runs while the wallpaper is hidden.
     */
    public void pause() {
        removeRenderer(this);
         choreographer.removeFrameCallback(this);
        handler.removeCallbacks(changerTask);
        glView.onPause();
    }

    /**
     * Each frame requests a render and, while animating, posts itself again, which forms the
     * redraw loop.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        scheduleFrame();
    }

    /**
     * Same path as TouchListener, for touch events delivered to this object directly.
     */
    public void onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    void handleSingleTap(MotionEvent e) {
        // Single tap actions currently have no effect
        switch (singleTapAction) {
            case PUSH_PARTICLES:
                break;
        }
    }

    /**
     * Picks a new value for one setting, stores it on the current wallpaper, then reloads all
     * renderers with the matching refresh flag.
     */
    final void handleDoubleTap() {
        Timber.d("surfaceDoubleTap()");
        WallpaperSettings settings = WallpaperSettings.load(context);
        Wallpaper current = WallpaperChanger.getCurrent(context);
        boolean isPro = AppUtils.isLicensed(context);
        int flag = 0;

        switch (doubleTapAction) {
            case SHUFFLE_WALLPAPER:
                flag = SettingsFragment.REFRESH_SELECTION_FLAG_ALL;
                shuffleWallpaper();
                break;
            case SHUFFLE_PARTICLE:
                ModeKind[] modes = ModeKind.values();
                ModeKind nextMode = settings.mode;

                // Draws again until the mode differs from the current one and, without a license,
                // needs no blending; e.g. with modes A (current) and B, only B ends the loop. At
                // least one other mode must qualify.
                while (settings.mode == nextMode ||
                        !isPro && nextMode.needsBlend)
                    nextMode = modes[RandomSource.random.nextInt(modes.length)];

                current.setParticleMode(nextMode);
                flag = SettingsFragment.REFRESH_SELECTION_FLAG_PARTICLES;
                break;
            case SHUFFLE_STARS:
                StarKind[] stars = StarKind.values();
                StarKind nextStars = settings.stars;

                // The same rule applies to stars, with animated kinds excluded when unlicensed.
                while (settings.stars == nextStars ||
                        !isPro && nextStars.animated)
                    nextStars = stars[RandomSource.random.nextInt(stars.length)];

                current.setStarsMode(nextStars);
                flag = SettingsFragment.REFRESH_SELECTION_FLAG_STARS;
                break;
            case SHUFFLE_FILTER:
                FilterKind[] filters = FilterKind.values();
                FilterKind nextFilter = settings.filter;

                // The same rule applies to filters, with tinted kinds excluded when unlicensed.
                while (settings.filter == nextFilter ||
                        !isPro && nextFilter.tinted)
                    nextFilter = filters[RandomSource.random.nextInt(filters.length)];

                current.setFilter(nextFilter);
                flag = SettingsFragment.REFRESH_SELECTION_FLAG_FILTER;
                break;
            default:
                break;
        }

        // Runs for NONE as well, with flag 0, so every double tap reloads settings.
        shuffleAll(context, flag);
    }

    /**
     * Checks by polling: each run compares the elapsed time with the interval and posts itself
     * again 6000 ms later. OFF returns before posting, so checking stops until the next resume.
     */
    final void checkChangerInterval() {
        SharedPreferences prefs = AppPrefs.getPrefs(context);

        ChangerInterval interval = ChangerInterval.valueOf(prefs.getString(
                "wallpaper_changer_interval", AppPrefs.defaultChangerInterval));

        if (interval == ChangerInterval.OFF)
            return;

        // A missing timestamp reads as -1, so the first check shuffles at once; e.g. HOUR_1 gives
        // 3600000 - 1, far below the current epoch time.
        final long lastChanged = prefs.getLong("wallpaper_changer_timestamp", -1);
        final long now = System.currentTimeMillis();
        long time = 0;

        switch (interval) {
            // The int products fit: HOURS_24 is 86400000, under Integer.MAX_VALUE.
            case MINUTES_5: time = 1000 * 60 * 5; break;
            case MINUTES_15: time = 1000 * 60 * 15; break;
            case MINUTES_30: time = 1000 * 60 * 30; break;
            case HOUR_1: time = 1000 * 60 * 60; break;
            case HOURS_5: time = 1000 * 60 * 60 * 5; break;
            case HOURS_24: time = 1000 * 60 * 60 * 24; break;
        }

        // With a 5 minute interval changed at time t, the first check after t + 300000 ms
        // shuffles.
        if (time + lastChanged < now) {
            // shuffleWallpaper calls markChanged(true), which writes a new timestamp, so the next
            // interval counts from now.
            shuffleWallpaper();
            shuffleAll(context, SettingsFragment.REFRESH_SELECTION_FLAG_ALL);
        }

        handler.postDelayed(changerTask, 6000);
    }

    /**
     * Moves to the next stored wallpaper, notifies the wallpaper service, then records the time
     * and queues a GL reload.
     */
    private void shuffleWallpaper() {
        Timber.d("shuffleWallpaper()");
        WallpaperChanger.selectNext(context);
        LivenWallpaperService.notifyWallpaperChanged(context);
        markChanged(true);
    }

    private void scheduleFrame() {
        // Removing first keeps at most one callback pending, since onOffsetsChanged and
        // applySettings also call this while one may be queued.
        choreographer.removeFrameCallback(this);
        glView.requestRender();

        // When not animating, the loop ends after this render; later offset or settings changes
        // each still draw one frame.
        if (animating)
            choreographer.postFrameCallbackDelayed(this, 0);
    }

    /**
     * Pass true to restart the changer interval from now; false only queues the reload.
     */
    public void markChanged(boolean timestamp) {
        if (timestamp)
            AppPrefs.getPrefs(context).edit().putLong(
                    "wallpaper_changer_timestamp", System.currentTimeMillis()).apply();
        changePending = false;
        glView.queueEvent(new SurfaceResetTask(this));
    }

    /**
     * Only xOffset is used; it becomes the blend factor, and scheduleFrame draws it even when
     * animation is off.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
        glView.queueEvent(new OffsetUpdateTask(this, xOffset));
        scheduleFrame();
    }

    /**
     * Calls must alternate; each resume adds this renderer to the list again and posts another
     * changer check.
     */
    public void setActive(boolean isVisible) {
        if (isVisible)
            resume();
        else
            pause();
    }

    public void reloadSettings() {
        applySettings(WallpaperSettings.load(context));
    }

    /**
     * The settings reach the GL thread later, but animating is set at once on this thread; mode
     * NONE stops the loop after one render.
     */
    public void applySettings(final WallpaperSettings settings) {
        glView.queueEvent(new SettingsUpdateTask(this, settings));
        animating = settings.mode != ModeKind.NONE;
        scheduleFrame();
    }

    /**
     * Only records the flag; the reload happens in the next resume.
     */
    public void flagChangePending() {
        changePending = true;
    }
}
