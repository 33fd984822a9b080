/*
 * STAND-IN of the push service (Google Cloud Messaging), which is not served as a package here.
 * It registers the app for a sender ID (a token kept per sender in the app's own preferences) and
 * delivers a message to the app as the service does: a broadcast of the RECEIVE action to the
 * app's package, with the message's data as extras.
 */
package com.batch.android.stub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class PushServiceStandIn
{
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private PushServiceStandIn()
    {
    }

    /**
     * @return the app's registration token for this sender, made on the first registration
     */
    public static synchronized String register(Context context, String senderId)
    {
        SharedPreferences prefs = context.getSharedPreferences("push-service-standin", Context.MODE_PRIVATE);
        String token = prefs.getString(senderId, null);
        if (token == null)
        {
            token = senderId + ":" + UUID.randomUUID();
            prefs.edit().putString(senderId, token).apply();
        }
        return token;
    }

    /**
     * Deliver a message to the app.
     */
    public static void send(Context context, Bundle data)
    {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        context.sendBroadcast(intent);
    }
}
