package com.batch.android;

import android.app.Activity;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * B2 user profile; B7 install id and date, advertising id, accounts, custom id and the ID flags.
 */
public class ProfileAndIdsTest extends BatchTestBase
{
    private static void stop(Activity activity) throws Exception
    {
        activity.finish();
        Batch.onDestroy(activity);
        waitFor(() -> Batch.getSessionID() == null);
    }

    @Test
    public void theCustomIdIsKeptAcrossSessionsUntilRemoved() throws Exception
    {
        assertNull(Batch.getUserProfile());
        Activity activity = start("KEY", null);
        Batch.getUserProfile().setCustomID("user-1");
        stop(activity);

        start("KEY", null);
        assertEquals("user-1", Batch.getUserProfile().getCustomID());
        assertEquals("user-1", Batch.getPushHandler().getCustomId());
        Batch.getUserProfile().setCustomID(null);
        assertNull(Batch.getUserProfile().getCustomID());
    }

    @Test
    public void installIdAndDateAreMadeOnceAndIdsFollowTheFlags() throws Exception
    {
        Activity activity = start("KEY", null);
        String installId = Batch.getStorage().getInstallId();
        Date installDate = Batch.getStorage().getInstallDate();
        assertNotNull(Batch.getPushHandler().getAccounts());
        // No advertising-id service: ready at once, with no id
        assertTrue(Batch.getEventManager().isReady());
        assertNull(Batch.getEventManager().getAdvertisingId());
        assertFalse(Batch.getEventManager().isLimitAdTrackingEnabled());
        assertTrue(Batch.shouldUseAndroidID());
        stop(activity);
        assertNull(Batch.getStorage());

        Batch.setConfig(new Config("KEY").setCanUseAndroidID(false).setCanUseAdvertisingID(false));
        assertFalse(Batch.shouldUseAndroidID());
        assertFalse(Batch.shouldUseAdvertisingID());
        Activity again = org.robolectric.Robolectric.buildActivity(Activity.class).create().start().get();
        Batch.onStart(again);
        assertEquals(installId, Batch.getStorage().getInstallId());
        assertEquals(installDate, Batch.getStorage().getInstallDate());
        assertNull(Batch.getEventManager().getDeviceId());
    }
}
