package com.batch.android;

/**
 * Outcome of the callback webservice
 */
interface ResultListener {
    void onSuccess(CallbackResult result);

    void onFailure(FailReason reason);
}
