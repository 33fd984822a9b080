package com.syvano.liven.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.syvano.liven.effects.WallpaperRenderer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live wallpaper. Each engine draws with its own WallpaperRenderer on a GLSurfaceView that
 * renders into the engine's surface.
 */
public class LivenWallpaperService extends WallpaperService {

    /** Every created engine, until it is destroyed. */
    private static final CopyOnWriteArrayList<LivenEngine> engines = new CopyOnWriteArrayList<>();

    /**
     * Makes every running engine load the selected wallpaper again: at once when visible, else on
     * its next resume.
     */
    public static void requestRedraw(Context context) {
        for (LivenEngine engine : engines)
            engine.reload();
    }

    /** The selected wallpaper changed: every running engine loads it. */
    public static void notifyWallpaperChanged(Context context) {
        requestRedraw(context);
    }

    @Override
    public Engine onCreateEngine() {
        return new LivenEngine();
    }

    class LivenEngine extends Engine {
        EngineSurfaceView glView;
        WallpaperRenderer renderer;
        boolean visible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            glView = new EngineSurfaceView(LivenWallpaperService.this);
            renderer = new WallpaperRenderer(LivenWallpaperService.this, glView);
            engines.add(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            renderer.setActive(visible);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            renderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset,
                    yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            renderer.onTouch(event);
        }

        @Override
        public void onDestroy() {
            engines.remove(this);
            if (visible)
                renderer.pause();
            glView.onDestroy();
            super.onDestroy();
        }

        void reload() {
            if (visible) {
                renderer.markChanged(false);
                renderer.reloadSettings();
            } else
                renderer.flagChangePending();
        }

        /**
         * Draws into the engine's surface: its holder is the engine's, whose callbacks the engine
         * calls as its surface is created, changed and destroyed.
         */
        class EngineSurfaceView extends GLSurfaceView {
            EngineSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /** Stops the GL thread. */
            void onDestroy() {
                onDetachedFromWindow();
            }
        }
    }
}
