package com.batch.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the device's identifiers and accounts.
 */
final class AccountUtils
{
    private AccountUtils()
    {
    }

    /**
     * @return the Android ID, or null when the configuration forbids its use
     */
    static String getDeviceId(Context context)
    {
        if (!Batch.shouldUseAndroidID())
        {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the accounts visible to the app
     */
    static List<Account> getAccounts(Context context)
    {
        return Arrays.asList(AccountManager.get(context).getAccounts());
    }
}
