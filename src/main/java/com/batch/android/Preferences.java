package com.batch.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Batch's key/value storage. Persisted values go to the "com.batch.android" shared preferences;
 * the others live in memory until {@link #reset()}.
 */
public final class Preferences
{
    private static Preferences instance;

    private final SharedPreferences prefs;

    private final Map<String, String> memory = new HashMap<>();

    private Preferences(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("Null context");
        }
        prefs = context.getApplicationContext().getSharedPreferences("com.batch.android", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new Preferences(context);
        }
        return instance;
    }

    /**
     * Drop the instance (and the values kept in memory only); the next getInstance rebuilds it.
     */
    public static synchronized void reset()
    {
        instance = null;
    }

    public synchronized String get(String key)
    {
        if (memory.containsKey(key))
        {
            return memory.get(key);
        }
        return prefs.getString(key, null);
    }

    /**
     * @param persist true to save the value in the shared preferences, false to keep it in memory
     */
    public synchronized void set(String key, String value, boolean persist)
    {
        if (persist)
        {
            memory.remove(key);
            prefs.edit().putString(key, value).apply();
        }
        else
        {
            memory.put(key, value);
        }
    }

    public synchronized void remove(String key)
    {
        memory.remove(key);
        prefs.edit().remove(key).apply();
    }
}
