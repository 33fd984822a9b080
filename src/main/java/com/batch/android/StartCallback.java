/*
 * Logs whether the start webservice succeeded, or its fail reason, without telling the app.
 * runTask calls exactly one of these two methods per run.
 */
package com.batch.android;

import com.batch.android.runtime.Component;

/**
 * Logs the outcome of the start webservice
 */
final class StartCallback implements TaskResult {
    StartCallback(Component component) {
    }

    @Override
    public void onSuccess() {
        Logger.info("Start webservice succeeded");
    }

    @Override
    public void onFailure(FailReason reason) {
        Logger.warning("Start webservice failed: " + reason);
    }
}
