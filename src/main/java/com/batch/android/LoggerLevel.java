package com.batch.android;

/**
 * Lowest level of the messages Batch writes to the device log, from the most verbose to none.
 * INTERNAL also shows the SDK's internal messages.
 */
@Keep
public enum LoggerLevel
{
    INTERNAL,
    VERBOSE,
    INFO,
    WARNING,
    ERROR,
    NONE
}
