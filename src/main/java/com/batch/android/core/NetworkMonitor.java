/*
 * Registers a connectivity receiver on the application context when built, and on each
 * connectivity broadcast asks the tracker module to flush its pending events if a network is then
 * connected. stop unregisters that receiver, and since registration happens only in the
 * constructor, stop is meant to be called once per monitor.
 */
package com.batch.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.batch.android.Logger;
import com.batch.android.module.TrackerModule;

/**
 * Watches the connectivity while Batch runs: when the network comes back, the events that could
 * not be sent are sent again.
 */
public final class NetworkMonitor
{
    private final Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (isConnected())
            {
                Logger.internal("Network available, sending pending events");
                TrackerModule.getInstance().flush();
            }
        }
    };

    public NetworkMonitor(Context context)
    {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // On Android 13 and later the receiver is registered with the flag that keeps other apps
        // from sending to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            this.context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.context.registerReceiver(receiver, filter);
        }
    }

    private boolean isConnected()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected, so a
        // broadcast reporting a lost connection does not flush.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void stop()
    {
        context.unregisterReceiver(receiver);
    }
}
