package com.batch.android.runtime;

/**
 * State of the Batch runtime: stopped, started, or stopping once the started activity finished.
 */
public enum RuntimeState
{
    OFF,
    READY,
    FINISHING
}
