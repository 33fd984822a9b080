package com.batch.android;

/**
 * Logs the outcome of a callback sent with a list of conditions
 */
final class CustomListCallback implements ResultListener {
    @Override
    public void onSuccess(CallbackResult result) {
        Logger.info("Callback succeeded, " + result.conditions.size() + " condition(s) met");
    }

    @Override
    public void onFailure(FailReason reason) {
        Logger.warning("Callback failed: " + reason);
    }
}
