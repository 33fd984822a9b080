package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting service, which is not served: it keeps the two
 * calls the app makes and writes what they report to the device log instead of a remote service.
 */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "Crashlytics" : tag, message);
    }

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }
}
