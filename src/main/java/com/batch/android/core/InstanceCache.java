package com.batch.android.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances cached for the running session; cleared when Batch stops.
 */
public final class InstanceCache
{
    private static final Map<String, Object> instances = new ConcurrentHashMap<>();

    private InstanceCache()
    {
    }

    public static void clear()
    {
        instances.clear();
    }
}
