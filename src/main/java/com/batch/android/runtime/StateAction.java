package com.batch.android.runtime;

/**
 * An action run under the runtime's lock that reads the state without changing it.
 */
public interface StateAction
{
    void execute(RuntimeState state);
}
