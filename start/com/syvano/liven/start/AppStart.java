package com.syvano.liven.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: Robolectric plays the Android host. It runs the launcher and settings screens
 * (ScreensStart), then the wallpaper service's engine drawing frames (WallpaperStart); each
 * prints what it shows. Exits non-zero when either fails.
 */
public final class AppStart {

    private AppStart() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ScreensStart.class, WallpaperStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTestHeader());
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
