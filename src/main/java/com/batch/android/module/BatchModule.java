package com.batch.android.module;

/**
 * A part of Batch told of each step of the runtime's life by the {@link ModuleManager}.
 */
public abstract class BatchModule
{
    public void onStarting()
    {
    }

    public void onStarted()
    {
    }

    public void onFinishing()
    {
    }

    public void onStopping()
    {
    }

    public void onStopped()
    {
    }
}
