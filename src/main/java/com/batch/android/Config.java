package com.batch.android;

/**
 * Batch configuration, given to {@link Batch#setConfig(Config)} while Batch is stopped.
 */
@Keep
public final class Config
{
    String apiKey;

    LoggerLevel loggerLevel = LoggerLevel.INFO;

    boolean shouldUseAndroidID = true;

    boolean shouldUseAdvertisingID = true;

    /**
     * @param apiKey Your API key (a dev key starts with "DEV")
     */
    public Config(String apiKey)
    {
        this.apiKey = apiKey;
    }

    public Config setLoggerLevel(LoggerLevel level)
    {
        this.loggerLevel = level;
        return this;
    }

    public Config setCanUseAndroidID(boolean use)
    {
        this.shouldUseAndroidID = use;
        return this;
    }

    public Config setCanUseAdvertisingID(boolean use)
    {
        this.shouldUseAdvertisingID = use;
        return this;
    }
}
