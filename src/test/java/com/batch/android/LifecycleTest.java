/*
 * Tests Batch's start and stop lifecycle against the fake server. They cover a config change while
 * running, session ids and start tracking, the 30 s window in which a stop is deferred, stopping
 * only after pending work is done, ignoring other activities, dev mode, and push opens. Events are
 * counted in the posted bodies with sent, which first waits for the queue to drain.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

import com.batch.android.runtime.Component;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Config and session lifecycle.
 */
public class LifecycleTest extends BatchTestBase
{
    @Test
    public void setConfigIsRefusedWhileReady()
    {
        start("KEY-A", null);
        // A config set after start is ignored, and the first API key stays.
        Batch.setConfig(new Config("KEY-B"));
        assertEquals("KEY-A", Batch.getAPIKey());
    }

    @Test
    public void onStartTracksStartAndSetsASessionId() throws Exception
    {
        start("KEY", null);
        assertNotNull(Batch.getSessionID());
        // The quotes keep the two counts apart: "\"START\"" does not match inside "\"_START\"".
        assertEquals(1, sent("\"_START\""));
        assertEquals(1, sent("\"START\""));
    }

    @Test
    public void stopWithin30sKeepsTheSessionAndALaterStartTracksTheDeferredStop() throws Exception
    {
        Activity activity = start("KEY", null);
        String session = Batch.getSessionID();
        Batch.onStop(activity);
        Batch.onStart(activity);
        assertEquals(session, Batch.getSessionID());
        // A start within the window clears the saved stop time, and no stop is sent.
        assertNull(Component.getInstance().getLastStopTimestamp());
        assertEquals(1, sent("\"_START\""));
        assertEquals(0, sent("\"_STOP\""));

        // The saved stop is now 31 s old
        Batch.onStop(activity);
        // Moving the saved stop 31000 ms back puts it past the 30 s window without waiting. The
        // field is private, so it is written through reflection.
        long stoppedAt = Component.getInstance().getLastStopTimestamp() - 31000L;
        java.lang.reflect.Field field = Component.class.getDeclaredField("lastStopTimestamp");
        field.setAccessible(true);
        field.set(Component.getInstance(), stoppedAt);
        Batch.onStart(activity);
        // The deferred stop is sent with its original timestamp, and a new _START follows, which
        // makes two in all.
        assertEquals(1, sent("\"timestamp\":" + stoppedAt));
        assertEquals(2, sent("\"_START\""));
        assertNull(Component.getInstance().getLastStopTimestamp());
    }

    @Test
    public void onDestroyWithPendingWorkStopsOnlyAfterTheExecutorFinishedBroadcast() throws Exception
    {
        // Holding the server's answers keeps the queue busy while the activity is destroyed.
        gate = new CountDownLatch(1);
        Activity activity = start("KEY", null);
        activity.finish();
        Batch.onDestroy(activity);
        // The session outlives onDestroy while work is still pending.
        assertNotNull(Batch.getSessionID());

        gate.countDown();
        waitFor(() -> Batch.getSessionID() == null);
        // Once Batch has stopped, the user profile is gone as well.
        assertNull(Batch.getUserProfile());
        waitFor(() -> count("\"_STOP\"") == 1);
    }

    @Test
    public void stopsOfOtherActivitiesAreIgnored()
    {
        start("KEY", null);
        Activity other = new Activity();
        // Only the activity Batch was started from can stop it.
        Batch.onDestroy(other);
        assertNotNull(Batch.getSessionID());
    }

    @Test
    public void noStartWithoutConfigOrActivity()
    {
        Batch.onStart(new Activity());
        assertNull(Batch.getSessionID());
        Batch.setConfig(new Config("KEY"));
        // A missing config and a null activity each keep Batch from starting on their own.
        Batch.onStart(null);
        assertNull(Batch.getSessionID());
    }

    @Test
    public void devModeComesFromTheApiKey()
    {
        assertFalse(Batch.isRunningInDevMode());
        start("DEV-KEY", null);
        // Dev mode is off before any start and on after starting with the key "DEV-KEY".
        assertTrue(Batch.isRunningInDevMode());
    }

    @Test
    public void aPushOpenForcesARestartOncePerIntent() throws Exception
    {
        // The payload's "i" is the push id, which is expected in the request that tracks the push
        // open.
        Intent intent = new Intent().putExtra(Batch.Push.PAYLOAD_KEY, "{\"i\":\"p1\",\"c\":\"custom\"}");
        Activity activity = start("KEY", intent);
        assertEquals(1, sent("\"_OPEN_PUSH\""));
        assertEquals(1, sent("\"i\":\"p1\""));

        Batch.onStop(activity);
        Batch.onStart(activity);
        // A restart with the same intent tracks no second push open and, within the window, no new
        // _START.
        assertEquals(1, sent("\"_OPEN_PUSH\""));
        assertEquals(1, sent("\"_START\""));
    }

    @Test
    public void onNewIntentIsReadByTheNextStart() throws Exception
    {
        Activity activity = start("KEY", null);
        Batch.onNewIntent(activity, new Intent().putExtra(Batch.Push.PAYLOAD_KEY, "{\"i\":\"p2\"}"));
        Batch.onStart(activity);
        assertEquals(1, sent("\"_OPEN_PUSH\""));
        // The push given to onNewIntent is read at the next onStart, which also tracks a second
        // _START.
        assertEquals(2, sent("\"_START\""));
    }
}
