package com.batch.android;

/**
 * Outcome of the unlock code webservice
 */
interface UnlockCodeListener {
    void onUnlockCodeSuccess(UnlockCodeResult result);

    void onUnlockCodeFailure(FailReason reason, CodeErrorInfo errorInfo);
}
