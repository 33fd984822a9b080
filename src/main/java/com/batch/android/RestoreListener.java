package com.batch.android;

/**
 * Outcome of the restore webservice
 */
interface RestoreListener {
    void onRestoreSuccess(RestoreResult result);

    void onRestoreFailure(FailReason reason);
}
