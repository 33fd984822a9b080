package com.batch.android;

/**
 * Logs the outcome of sending the push token
 */
final class PushCallback implements TaskResult {
    @Override
    public void onSuccess() {
        Logger.info("Push token sent");
    }

    @Override
    public void onFailure(FailReason reason) {
        Logger.warning("Push token not sent: " + reason);
    }
}
