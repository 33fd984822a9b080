package com.batch.android.runtime;

/**
 * An action run under the runtime's lock that may change its state.
 */
public interface StateChangeAction
{
    /**
     * @param state The current state
     * @return The new state, or null to leave the state unchanged
     */
    RuntimeState computeNewState(RuntimeState state);
}
