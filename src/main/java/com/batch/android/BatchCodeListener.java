package com.batch.android;

/**
 * Offer Redeem Listener
 * Use this listener to be notified when a code has been completely redeemed or failed.
 */
@Keep
public interface BatchCodeListener
{
    /**
     * Called when your code has been redeemed and is ready to be used.
     *
     * @param code     The redeemed code.
     * @param contents The redeemed offer
     */
    void onRedeemCodeSuccess(String code, Offer contents);

    /**
     * Called when your code has failed to be redeem.
     *
     * @param code    The code
     * @param reason  Failure reason
     * @param details Details, or null
     */
    void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo details);
}
