/*
 * Logs whether a redeemed code succeeded or failed and forwards the outcome to the app's code
 * listener. It passes on the code it was built with, so the listener knows which code the offer or
 * the failure belongs to.
 */
package com.batch.android;

import com.batch.android.runtime.Component;

/**
 * Hands the outcome of a redeemed code on to the application's {@link BatchCodeListener}
 */
final class CodeCallback implements UnlockCodeListener {
    private String code;
    private BatchCodeListener listener;

    CodeCallback(Component component, String code, BatchCodeListener listener) {
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void onUnlockCodeSuccess(UnlockCodeResult result) {
        Logger.info("Code " + code + " redeemed");
        // A null listener is allowed: the outcome is then only logged.
        if (listener != null) {
            listener.onRedeemCodeSuccess(code, result.getOffer());
        }
    }

    @Override
    public void onUnlockCodeFailure(FailReason reason, CodeErrorInfo errorInfo) {
        Logger.info("Code " + code + " not redeemed: " + reason);
        if (listener != null) {
            listener.onRedeemCodeFailed(code, reason, errorInfo);
        }
    }
}
