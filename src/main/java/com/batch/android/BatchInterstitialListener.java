package com.batch.android;

/**
 * Listener for Interstitials
 */
@Keep
public interface BatchInterstitialListener
{
    /**
     * Called when an interstitial is ready to be displayed
     *
     * @param placementID Placement identifier
     */
    void onInterstitialReady(String placementID);

    /**
     * Called when an interstitial has failed to load
     *
     * @param placementID Placement identifier
     * @param error       Reason
     */
    void onFailedToLoadInterstitial(String placementID, BatchAdsError error);
}
