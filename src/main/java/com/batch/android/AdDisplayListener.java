package com.batch.android;

/**
 * Listener of the deprecated ad display calls.
 *
 * @deprecated
 */
@Deprecated
@Keep
public interface AdDisplayListener
{
    /**
     * Called when no ad could be displayed.
     */
    void onNoAdDisplayed();
}
