package com.batch.android;

import java.util.List;

/**
 * Listener of {@link Batch.Unlock#restore(BatchRestoreListener)}.
 */
@Keep
public interface BatchRestoreListener
{
    /**
     * @param offers The offers unlocked before (empty when there is none)
     */
    void onRestoreSucceeded(List<Offer> offers);

    void onRestoreFailed(FailReason reason);
}
