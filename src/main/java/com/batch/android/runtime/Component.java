package com.batch.android.runtime;

import android.app.Activity;
import android.content.Context;

import java.util.Date;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the runtime state of Batch (with the application context, the started activity and the
 * time of the last non-finishing stop) and runs the actions that read or change it under one lock.
 */
public final class Component
{
    private static final Component instance = new Component();

    private final ReentrantLock lock = new ReentrantLock();

    private volatile RuntimeState state = RuntimeState.OFF;

    private volatile Context context;

    private volatile Activity activity;

    private Long lastStopTimestamp;

    private Component()
    {
    }

    public static Component getInstance()
    {
        return instance;
    }

    /**
     * Run an action that may change the state. A change also forgets the saved stop timestamp: it
     * only stands for the session that was left open.
     *
     * @return true if the action returned a new state
     */
    public boolean changeState(StateChangeAction action)
    {
        lock.lock();
        try
        {
            RuntimeState newState = action.computeNewState(state);
            if (newState == null)
            {
                return false;
            }
            state = newState;
            lastStopTimestamp = null;
            return true;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Like {@link #changeState(StateChangeAction)}, only when the state is the given one.
     */
    public boolean changeStateIfState(RuntimeState required, StateChangeAction action)
    {
        lock.lock();
        try
        {
            return state == required && changeState(action);
        }
        finally
        {
            lock.unlock();
        }
    }

    public void runAction(StateAction action)
    {
        lock.lock();
        try
        {
            action.execute(state);
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * @return true if the state was the given one and the action ran
     */
    public boolean runActionIfState(RuntimeState required, StateAction action)
    {
        lock.lock();
        try
        {
            if (state != required)
            {
                return false;
            }
            action.execute(state);
            return true;
        }
        finally
        {
            lock.unlock();
        }
    }

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * Also forgets the saved stop timestamp: an activity that starts goes on with (or restarts)
     * the session that was left open.
     */
    public void setActivity(Activity activity)
    {
        this.activity = activity;
        lastStopTimestamp = null;
    }

    /**
     * @return the time (ms) of the last stop that kept the session, or null
     */
    public Long getLastStopTimestamp()
    {
        return lastStopTimestamp;
    }

    public void saveStopTimestamp()
    {
        lastStopTimestamp = new Date().getTime();
    }
}
