package com.batch.android;

/**
 * Outcome of a task webservice (start, tracking, push token)
 */
public interface TaskResult {
    void onSuccess();

    void onFailure(FailReason reason);
}
