package com.batch.android;

/**
 * Listener for native ads.
 *
 * @deprecated
 */
@Deprecated
@Keep
public interface BatchNativeAdListener
{
    /**
     * Called when a native ad has been loaded successfully.
     *
     * @param ad The native ad
     */
    void onAdReady(BatchNativeAd ad);

    /**
     * Called if Batch failed to load a native ad.
     *
     * @param ad    The native ad
     * @param error Type of the error encountered. See {@link BatchAdsError}
     */
    void onFailToLoadNativeAd(BatchNativeAd ad, BatchAdsError error);
}
