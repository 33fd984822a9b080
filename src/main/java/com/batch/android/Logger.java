/*
 * Filters and writes the SDK's log messages. Each public method names a level and whether the
 * message is internal, and log compares that against the shared static loggerLevel before
 * printing. Internal messages are ranked as INTERNAL for filtering but keep their own level's
 * priority when printed.
 */
package com.batch.android;

import android.util.Log;

/**
 * Batch's logger: writes to the device log under the "Batch" tag the messages at or above
 * {@link #loggerLevel}. Internal messages are written only at {@link LoggerLevel#INTERNAL}.
 */
public final class Logger
{
    private static final String TAG = "Batch";

    /**
     * Current level, set from the configuration by Batch.setConfig
     */
    public static LoggerLevel loggerLevel = LoggerLevel.INFO;

    private Logger()
    {
    }

    private static void log(LoggerLevel level, boolean internal, String message, Throwable t)
    {
        LoggerLevel effective = internal ? LoggerLevel.INTERNAL : level;
        // Levels compare by enum order, with INTERNAL lowest and NONE highest, and a message
        // passes when its level is not below the current one. Example: at WARNING (3) an info
        // message (2) is dropped and an error (4) is written. At NONE, or with a null level, every
        // message is dropped.
        if (loggerLevel == null || effective.ordinal() < loggerLevel.ordinal())
        {
            return;
        }

        int priority;
        // The priority comes from the message's own level, not the effective one, so internalError
        // still prints as an error. VERBOSE falls through to DEBUG.
        switch (level)
        {
            case ERROR:
                priority = Log.ERROR;
                break;
            case WARNING:
                priority = Log.WARN;
                break;
            case INFO:
                priority = Log.INFO;
                break;
            default:
                priority = Log.DEBUG;
        }
        // A throwable's stack trace is appended on a new line of the same entry.
        Log.println(priority, TAG, t == null ? message : message + "\n" + Log.getStackTraceString(t));
    }

    public static void internal(String message)
    {
        log(LoggerLevel.VERBOSE, true, message, null);
    }

    public static void internal(String message, Throwable t)
    {
        log(LoggerLevel.VERBOSE, true, message, t);
    }

    public static void internalError(String message, Throwable t)
    {
        log(LoggerLevel.ERROR, true, message, t);
    }

    public static void debug(String message)
    {
        log(LoggerLevel.VERBOSE, false, message, null);
    }

    public static void info(String message)
    {
        log(LoggerLevel.INFO, false, message, null);
    }

    public static void info(boolean internal, String message)
    {
        log(LoggerLevel.INFO, internal, message, null);
    }

    public static void warning(String message)
    {
        log(LoggerLevel.WARNING, false, message, null);
    }

    public static void warning(String message, Throwable t)
    {
        log(LoggerLevel.WARNING, false, message, t);
    }

    public static void warning(boolean internal, String message)
    {
        log(LoggerLevel.WARNING, internal, message, null);
    }

    public static void error(String message)
    {
        log(LoggerLevel.ERROR, false, message, null);
    }

    public static void error(String message, Throwable t)
    {
        log(LoggerLevel.ERROR, false, message, t);
    }

    public static void error(boolean internal, String message)
    {
        log(LoggerLevel.ERROR, internal, message, null);
    }
}
