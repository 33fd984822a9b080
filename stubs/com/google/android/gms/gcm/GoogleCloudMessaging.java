/*
 * STAND-IN of the push service's client (Google Cloud Messaging), which is not served as a package
 * here: only the members the SDK calls. It registers the app for a sender ID (a token kept per
 * sender in the app's own preferences) and, as the one call of its own that the SDK's example and
 * tests use, delivers a message to the app as the service does: a broadcast of the RECEIVE action
 * to the app's package, with the message's data as extras.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Context context;

    private GoogleCloudMessaging(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context)
    {
        return new GoogleCloudMessaging(context);
    }

    /**
     * @return the app's registration token for these senders, made on the first registration
     */
    public String register(String... senderIds) throws IOException
    {
        synchronized (GoogleCloudMessaging.class)
        {
            String senders = String.join(",", senderIds);
            SharedPreferences prefs = context.getSharedPreferences("push-service-standin", Context.MODE_PRIVATE);
            String token = prefs.getString(senders, null);
            if (token == null)
            {
                token = senders + ":" + UUID.randomUUID();
                prefs.edit().putString(senders, token).apply();
            }
            return token;
        }
    }

    /**
     * Stand-in only: deliver a message to the app.
     */
    public static void send(Context context, Bundle data)
    {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }
}
