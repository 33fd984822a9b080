/*
 * Holds one shared instance, built on the first getInstance, which needs a non-null context, and
 * dropped by reset. Dev mode is read from the current API key on each call.
 */
package com.batch.android.core;

import android.content.Context;

import com.batch.android.Batch;

/**
 * Tells whether Batch runs in dev mode: a dev API key starts with "DEV".
 */
public final class RunModeManager
{
    private static RunModeManager instance;

    private RunModeManager(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("Null context");
        }
    }

    public static synchronized RunModeManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RunModeManager(context);
        }
        return instance;
    }

    public static synchronized void reset()
    {
        instance = null;
    }

    public boolean isDevMode()
    {
        String apiKey = Batch.getAPIKey();
        // A null key is not dev mode.
        return apiKey != null && apiKey.startsWith("DEV");
    }
}
