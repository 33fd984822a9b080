package com.batch.android;

import android.content.Context;

/**
 * Access to the advertising-id service. No such service is served here: every call reports that
 * there is none.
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
     * @return the advertising id information, null when there is none
     */
    static Object getAdvertisingIdInfo(Context context)
    {
        return null;
    }

    static boolean isAvailable(Context context)
    {
        return false;
    }

    static void fetchAdvertisingId(Context context, AdvertisingIdListener listener)
    {
        listener.onAdvertisingIdError(new IllegalStateException("No advertising ID service"));
    }
}
