package com.batch.android;

import android.content.Context;

import com.batch.android.AdvertisingIdUtils.AdvertisingIdListener;

public final class AdvertisingId {
    /**
     * Advertising Id
     */
    String advertisingId;

    /**
     * Limit ad tracking
     */
    boolean limitAdTracking;


    /**
     * Internal device identifier
     */
    private String deviceId;

    /**
     * Signal the info is ready to be used
     */
    boolean ready = false;


    // Singleton

    private static AdvertisingId instance;

    // Constructor

    private AdvertisingId(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("Null context");
        }
        // From here on only the application context is passed along, so the fetch started below
        // holds no Activity context.
        ctx = ctx.getApplicationContext();

        this.deviceId = AccountUtils.getDeviceId(ctx);

        fetchAdvertisingId(ctx);
    }

    /**
     * Fetch the advertisingId.
     */
    private void fetchAdvertisingId(Context ctx) {
        // Each early exit sets ready, otherwise the getters would throw forever. advertisingId
        // then stays null and limitAdTracking false.
        if (AdvertisingIdUtils.getAdvertisingIdInfoClass(ctx) == null) {
            ready = true;
            return;
        }
        if (!AdvertisingIdUtils.isAvailable(ctx)) {
            Logger.warning("GooglePlayServices Advertising ID seems to be unavailable.");
            ready = true;
            return;
        }

        // Only these callbacks set ready. Until one of them runs, isReady returns false and both
        // getters throw. The error path sets it too, leaving advertisingId null.
        AdvertisingIdUtils.fetchAdvertisingId(ctx, new AdvertisingIdListener() {
            @Override
            public void onAdvertisingIdRetrieved(String adId, boolean limitAdTracking) {
                AdvertisingId.this.advertisingId = adId;
                AdvertisingId.this.limitAdTracking = limitAdTracking;

                AdvertisingId.this.ready = true;

                Logger.info("Advertising ID retrieved");
            }

            @Override
            public void onAdvertisingIdError(Exception e) {
                Logger.error("Error while retreiving Advertising ID", e);
                AdvertisingId.this.ready = true;
            }
        });
    }

    /**
     * Return the internal Batch device Identifier
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Signal if the advertising ID information is ready to use.
     *
     * @return Returns true once the advertising ID fetch has completed or was skipped.
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * Returns the device advertising id
     *
     * @return Returns a not-null string if the device have a valid AdvertisingID.
     */
    public String getAdvertisingId() {
        if (!ready) {
            throw new IllegalStateException("AdvertinsingID is not ready yet");
        }
        return this.advertisingId;
    }

    /**
     * Returns true if the system user wants to restrict interest-based ads.
     */
    public boolean isLimitAdTrackingEnabled() {
        if (!ready) {
            throw new IllegalStateException("AdvertisingID is not ready yet");
        }
        return this.limitAdTracking;
    }


    /**
     * The first caller's context builds the instance. Contexts passed later are ignored until
     * reset.
     */
    public static synchronized AdvertisingId getInstance(Context ctx) {
        if (instance == null) {
            instance = new AdvertisingId(ctx);
        }
        return instance;
    }

    /**
     * Force AdvertisingID to be reset
     */
    public static synchronized void reset() {
        // The next getInstance builds a new instance and fetches the ID again.
        instance = null;
    }
}
