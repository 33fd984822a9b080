/*
 * Logs how many offers a restore returned, or why it failed. It then forwards the offers or the
 * reason to the app's restore listener when one is given.
 */
package com.batch.android;

import com.batch.android.runtime.Component;

/**
 * Hands the outcome of a restore on to the application's {@link BatchRestoreListener}
 */
final class RestoreCallback implements RestoreListener {
    private BatchRestoreListener listener;

    RestoreCallback(Component component, BatchRestoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRestoreSuccess(RestoreResult result) {
        Logger.info("Restore gave " + result.items.size() + " offer(s)");
        if (listener != null) {
            // Only the offers are handed on; the result's list of codes stays internal.
            listener.onRestoreSucceeded(result.items);
        }
    }

    @Override
    public void onRestoreFailure(FailReason reason) {
        Logger.info("Restore failed: " + reason);
        if (listener != null) {
            listener.onRestoreFailed(reason);
        }
    }
}
