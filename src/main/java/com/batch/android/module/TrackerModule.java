/*
 * Queues tracked events and sends them in batches through the tracking webservice. Each track call
 * adds an Event to the shared pending list under its lock and then calls flush. flush takes a
 * snapshot of the whole list, builds a webservice with ModuleInitializer.initTw and hands it to
 * WebserviceQueue. If no webservice is built, or sending fails with a network error, the snapshot
 * goes back to the front of the list. Without a context, flush does nothing, and onStarted flushes
 * once Batch starts.
 */
package com.batch.android.module;

import android.content.Context;

import com.batch.android.FailReason;
import com.batch.android.Item;
import com.batch.android.Logger;
import com.batch.android.ModuleInitializer;
import com.batch.android.TaskResult;
import com.batch.android.Webservice;
import com.batch.android.WebserviceQueue;
import com.batch.android.runtime.Component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks events (name, time, parameters) and sends them with the tracking webservice. Events
 * tracked while Batch is stopped, or not sent for lack of network, wait for the next sending.
 */
public final class TrackerModule extends BatchModule
{
    private static final TrackerModule instance = new TrackerModule();

    /**
     * Events not yet handed to a webservice, guarded by synchronizing on the list itself; requeued
     * batches sit ahead of events tracked later.
     */
    private final List<Item> pending = new ArrayList<>();

    private TrackerModule()
    {
    }

    public static TrackerModule getInstance()
    {
        return instance;
    }

    public void track(String name)
    {
        trackWithParameters(name, null);
    }

    public void trackWithTimestamp(String name, long timestamp)
    {
        add(new Event(name, timestamp, null));
    }

    public void trackWithParameters(String name, Map<String, Object> parameters)
    {
        // The timestamp is the current time in milliseconds since the epoch.
        add(new Event(name, new Date().getTime(), parameters));
    }

    private void add(Event event)
    {
        Logger.internal("Tracking event " + event.getReference());
        synchronized (pending)
        {
            pending.add(event);
        }
        // Flushing after each add means every track call tries to send everything waiting, not
        // just this event.
        flush();
    }

    /**
     * Send the waiting events, if Batch has a context to send them with.
     */
    public void flush()
    {
        Context context = Component.getInstance().getContext();
        if (context == null)
        {
            return;
        }

        final List<Item> events;
        synchronized (pending)
        {
            if (pending.isEmpty())
            {
                return;
            }
            // Copying and clearing under one lock means events added during the send wait for the
            // next flush and are never in two batches.
            events = new ArrayList<>(pending);
            pending.clear();
        }

        Webservice webservice = ModuleInitializer.initTw(Component.getInstance(), events, new TaskResult()
        {
            @Override
            public void onSuccess()
            {
                Logger.internal(events.size() + " events sent");
            }

            @Override
            public void onFailure(FailReason reason)
            {
                // Only a network failure is worth sending again
                if (reason == FailReason.NETWORK_ERROR)
                {
                    // Other failure reasons drop the batch.
                    requeue(events);
                }
            }
        });

        if (webservice == null)
        {
            requeue(events);
            return;
        }
        WebserviceQueue.getInstance(context).add(webservice);
    }

    private void requeue(List<Item> events)
    {
        synchronized (pending)
        {
            // Inserting at index 0 keeps the original order: pending [C] after requeueing [A, B]
            // becomes [A, B, C].
            pending.addAll(0, events);
        }
    }

    @Override
    public void onStarted()
    {
        flush();
    }

    /**
     * A tracked event: its name is the item's reference.
     */
    public static final class Event extends Item
    {
        private static final long serialVersionUID = 1L;

        private final long timestamp;

        private final HashMap<String, Object> parameters = new HashMap<>();

        Event(String name, long timestamp, Map<String, Object> parameters)
        {
            super(name, "event");
            this.timestamp = timestamp;
            if (parameters != null)
            {
                // The entries are copied into the event's own map; null parameters leave it empty.
                this.parameters.putAll(parameters);
            }
        }

        public long getTimestamp()
        {
            return timestamp;
        }

        public Map<String, Object> getParameters()
        {
            return Collections.unmodifiableMap(parameters);
        }
    }
}
