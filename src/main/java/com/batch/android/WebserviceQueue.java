/*
 * Runs every added webservice on a single daemon worker thread, one after another in the order add
 * is called, and counts the calls not yet finished so callers can ask whether work remains. The
 * count is raised before a task is handed to the executor and lowered in a finally once it has
 * run, so a webservice that throws is logged and still lets the count reach zero. When the count
 * reaches zero, the finished broadcast goes out, but only if a context was given. One instance is
 * shared until reset drops it.
 */
package com.batch.android;

import android.content.Context;
import android.content.Intent;

import com.batch.android.broadcast.LocalBroadcastHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the queued webservices one after another off the main thread, and broadcasts
 * com.batch.android.executor.finished each time the queue drains
 */
public final class WebserviceQueue {
    private static WebserviceQueue instance;

    private final Context context;

    /**
     * Added webservices not yet finished; raised before execute so hasPendingWork already reports
     * the work while it waits in the queue.
     */
    private final AtomicInteger pending = new AtomicInteger();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "webservice-queue");
            t.setDaemon(true);
            return t;
        }
    });

    private WebserviceQueue(Context context) {
        // The application context is kept rather than the caller's; with a null context the queue
        // still runs work but never broadcasts.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized WebserviceQueue getInstance(Context context) {
        if (instance == null) {
            instance = new WebserviceQueue(context);
        }
        return instance;
    }

    /**
     * Drop the queue (its queued work still runs); the next getInstance builds a new one
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.executor.shutdown();
            instance = null;
        }
    }

    public void add(final Webservice webservice) {
        pending.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    webservice.run();
                } catch (Exception e) {
                    Logger.error("Error while running " + webservice.getWebserviceName(), e);
                } finally {
                    // Zero means the queue has drained: two adds make the count 2, the first run
                    // lowers it to 1 and the second to 0, which alone broadcasts.
                    if (pending.decrementAndGet() == 0 && context != null) {
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.batch.android.executor.finished"));
                    }
                }
            }
        });
    }

    public boolean hasPendingWork() {
        return pending.get() > 0;
    }
}
