/*
 * STAND-IN of the advertising-id service's client, an ad service that is not served as a package
 * here: only the members the SDK calls. It answers with an id it makes once and keeps in the app's
 * own preferences, and ad tracking not limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient
{
    public static final class Info
    {
        private final String id;

        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking)
        {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return limitAdTracking;
        }
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException
    {
        SharedPreferences prefs = context.getSharedPreferences("advertising-id-standin", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id, false);
    }
}
