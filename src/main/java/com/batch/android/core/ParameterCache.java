package com.batch.android.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameter values cached for the running session; cleared when Batch stops.
 */
public final class ParameterCache
{
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private ParameterCache()
    {
    }

    public static void clear()
    {
        values.clear();
    }
}
