package com.batch.android;

/**
 * Why a redeem, restore or callback failed.
 */
@Keep
public enum FailReason
{
    NETWORK_ERROR,
    INVALID_API_KEY,
    DEACTIVATED_API_KEY,
    INVALID_CODE,
    MISMATCH_CONDITIONS,
    UNEXPECTED_ERROR
}
