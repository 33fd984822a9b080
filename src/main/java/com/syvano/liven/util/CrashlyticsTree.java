/*
 * Timber tree that forwards every message above debug priority to Crashlytics, also reporting any
 * attached throwable, and drops verbose and debug messages.
 */
package com.syvano.liven.util;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class CrashlyticsTree extends timber.log.Timber.Tree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }

        Crashlytics.log(priority, tag, message);

        if (t != null) {
            Crashlytics.logException(t);
        }
    }
}
