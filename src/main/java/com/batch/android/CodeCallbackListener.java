package com.batch.android;

/**
 * Outcome of the code callback webservice (follow-up of a conditional code)
 */
interface CodeCallbackListener {
    void onCodeCallbackSuccess(CodeCallbackResult result);

    void onCodeCallbackFailure(String code, FailReason reason, CodeErrorInfo errorInfo);
}
