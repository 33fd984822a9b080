package com.batch.android;

/**
 * Global listener notified each time an offer has been unlocked without a code listener of the
 * app's own (a code found in the start intent).
 */
@Keep
public interface BatchUnlockListener
{
    void onOfferUnlocked(Offer offer);
}
