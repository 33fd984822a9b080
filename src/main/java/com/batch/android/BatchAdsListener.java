package com.batch.android;

/**
 * Base listener for Batch Ads.
 */
@Deprecated
@Keep
public interface BatchAdsListener
{
    /**
     * Called when you tried to load an ad placement (using {@link Batch.Ads#loadForPlacement(String, BatchAdsListener)}) and it loaded
     * successfully.
     *
     * @param placementID ID of the placement that can be displayed
     */
    void onAdAvailableForPlacement(String placementID);

    /**
     * Called if Batch failed to load an ad.
     *
     * @param placementID ID of the placement that failed to load
     * @param error       Type of the error encountered. See {@link BatchAdsError}
     */
    void onFailToLoadAdForPlacement(String placementID, BatchAdsError error);
}
