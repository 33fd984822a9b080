package com.batch.android;

/**
 * Logs the outcome of a code callback sent with custom conditions
 */
final class CustomEventCallback implements CodeCallbackListener {
    @Override
    public void onCodeCallbackSuccess(CodeCallbackResult result) {
        Logger.info("Code callback " + result.code + " succeeded");
    }

    @Override
    public void onCodeCallbackFailure(String code, FailReason reason, CodeErrorInfo errorInfo) {
        Logger.warning("Code callback " + code + " failed: " + reason);
    }
}
