package com.batch.android;

/**
 * Definition of errors that can occur while using public Batch Ads API
 */
@Deprecated
@Keep
public enum BatchAdsError
{
    /**
     * A network error occurred, you can try again later
     */
    NETWORK_ERROR,

    /**
     * No ad is available.
     */
    NO_AD_AVAILABLE,

    /**
     * You tried to display an ad for a placement that was not configured
     */
    UNKNOWN_PLACEMENT,
    /**
     * Unknown error, check your system logs for details.
     */
    UNEXPECTED_ERROR;
}
