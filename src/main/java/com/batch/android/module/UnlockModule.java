package com.batch.android.module;

import com.batch.android.BatchCodeListener;
import com.batch.android.BatchRestoreListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.BatchURLListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.FailReason;
import com.batch.android.Logger;
import com.batch.android.ModuleInitializer;
import com.batch.android.Offer;
import com.batch.android.runtime.Component;

/**
 * Unlocking: redeems codes and restores the offers unlocked before, through the unlock webservices,
 * and handles the codes found in the start intent (given to the URL listener, or else redeemed
 * with the result given to the unlock listener).
 */
public final class UnlockModule extends BatchModule
{
    private static final UnlockModule instance = new UnlockModule();

    private volatile BatchUnlockListener unlockListener;

    private volatile BatchURLListener urlListener;

    private UnlockModule()
    {
    }

    public static UnlockModule getInstance()
    {
        return instance;
    }

    public void setUnlockListener(BatchUnlockListener listener)
    {
        unlockListener = listener;
    }

    public BatchUnlockListener getUnlockListener()
    {
        return unlockListener;
    }

    public void setURLListener(BatchURLListener listener)
    {
        urlListener = listener;
    }

    public BatchURLListener getURLListener()
    {
        return urlListener;
    }

    /**
     * Redeem a code; the listener gets exactly one answer.
     */
    public void redeemCode(String code, BatchCodeListener listener)
    {
        if (Component.getInstance().getContext() == null || !ModuleInitializer.initCow(Component.getInstance(), code, listener))
        {
            Logger.error(false, "Unable to redeem code " + code + ": Batch is not started");
            if (listener != null)
            {
                listener.onRedeemCodeFailed(code, FailReason.UNEXPECTED_ERROR, null);
            }
        }
    }

    /**
     * Restore the offers unlocked before; the listener gets exactly one answer.
     */
    public void restore(BatchRestoreListener listener)
    {
        if (Component.getInstance().getContext() == null || !ModuleInitializer.initRw(Component.getInstance(), listener))
        {
            Logger.error(false, "Unable to restore: Batch is not started");
            if (listener != null)
            {
                listener.onRestoreFailed(FailReason.UNEXPECTED_ERROR);
            }
        }
    }

    /**
     * Handle a code found in the start intent.
     */
    public void handleToken(String token)
    {
        BatchURLListener listener = urlListener;
        if (listener != null)
        {
            listener.onURLCodeFound(token);
            return;
        }

        redeemCode(token, new BatchCodeListener()
        {
            @Override
            public void onRedeemCodeSuccess(String code, Offer contents)
            {
                BatchUnlockListener listener = unlockListener;
                if (listener != null)
                {
                    listener.onOfferUnlocked(contents);
                }
            }

            @Override
            public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo details)
            {
                Logger.warning(false, "The code " + code + " of the start intent was not redeemed: " + reason);
            }
        });
    }
}
