package com.batch.android;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Access to the device's advertising-id service, through its client. The client answers after a
 * call to the service, so the id is fetched off the main thread.
 */
final class AdvertisingIdUtils
{
    interface AdvertisingIdListener
    {
        void onAdvertisingIdRetrieved(String adId, boolean limitAdTracking);

        void onAdvertisingIdError(Exception e);
    }

    private AdvertisingIdUtils()
    {
    }

    /**
     * @return the type of the advertising id information, null when the app does not ship the
     * service's client
     */
    static Object getAdvertisingIdInfoClass(Context context)
    {
        try
        {
            return Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Whether the service answers is known from the fetch alone, whose error path reports it
     */
    static boolean isAvailable(Context context)
    {
        return true;
    }

    static void fetchAdvertisingId(final Context context, final AdvertisingIdListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    listener.onAdvertisingIdRetrieved(info.getId(), info.isLimitAdTrackingEnabled());
                }
                catch (Exception e)
                {
                    listener.onAdvertisingIdError(e);
                }
            }
        }, "batch-advertising-id").start();
    }
}
