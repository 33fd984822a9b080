package com.batch.android;

import android.content.Context;

/**
 * The user's profile: the custom ID the app gives to its user, kept by the app account manager.
 * Get it from {@link Batch#getUserProfile()} while Batch is started.
 */
@Keep
public final class BatchUserProfile
{
    private final Context context;

    BatchUserProfile(Context context)
    {
        if (context == null)
        {
            throw new NullPointerException("Null context");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * @param customID The custom ID, or null to remove it
     * @return this profile
     */
    public BatchUserProfile setCustomID(String customID)
    {
        accountManager().setCustomId(customID);
        return this;
    }

    /**
     * @return the custom ID, or null if none is set
     */
    public String getCustomID()
    {
        return accountManager().getCustomId();
    }

    private AppAccountManager accountManager()
    {
        AppAccountManager manager = Batch.getAccountManager();
        return manager != null ? manager : new AppAccountManager(context);
    }
}
