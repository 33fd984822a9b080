package com.batch.android.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Broadcasts inside the app's process (the SDK's own events), through the support library's
 * local broadcast manager. Receivers get them on the main thread.
 */
public final class LocalBroadcastHelper
{
    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context)
    {
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static LocalBroadcastHelper getInstance(Context context)
    {
        return new LocalBroadcastHelper(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver)
    {
        manager.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent)
    {
        return manager.sendBroadcast(intent);
    }
}
