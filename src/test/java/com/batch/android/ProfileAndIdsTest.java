/*
 * Checks which ids Batch keeps and which it sends. A custom id lasts across sessions until set to
 * null. Install id and date are made once and survive a restart. Device and advertising ids appear
 * in a request's "ids" object only while the config allows them. idsOfARequest tracks an event
 * once the advertising-id fetch is over and reads "ids" from the last body posted.
 */
package com.batch.android;

import android.app.Activity;
import android.provider.Settings;

import com.batch.android.module.TrackerModule;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * User profile; install id and date, advertising id, accounts, custom id and the ID flags,
 * and the ids each request carries.
 */
public class ProfileAndIdsTest extends BatchTestBase
{
    private static void stop(Activity activity) throws Exception
    {
        activity.finish();
        Batch.onDestroy(activity);
        // Waits for the session to end, so the next start opens a new one.
        waitFor(() -> Batch.getSessionID() == null);
    }

    /**
     * @return the ids of a tracking request sent once the advertising-id fetch is over
     */
    private JSONObject idsOfARequest() throws Exception
    {
        // Waiting for the fetch keeps advertising_id in the request from depending on timing.
        waitFor(() -> Batch.getAdvertisingId().isReady());
        TrackerModule.getInstance().track("IDS");
        // Called only for its wait; the count it returns is ignored.
        sent("");
        // The queue has drained, so the last body is the request just tracked.
        return new JSONObject(bodies.get(bodies.size() - 1)).getJSONObject("ids");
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
        assertEquals("user-1", Batch.getAccountManager().getCustomId());
        Batch.getUserProfile().setCustomID(null);
        assertNull(Batch.getUserProfile().getCustomID());
    }

    @Test
    public void installIdAndDateAreMadeOnceAndIdsFollowTheFlagsIntoEachRequest() throws Exception
    {
        // Gives Robolectric a known Android id, so device_id can be checked against it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Activity activity = start("KEY", null);
        Batch.getUserProfile().setCustomID("user-2");
        String installId = Batch.getInstallInfo().getInstallId();
        Date installDate = Batch.getInstallInfo().getInstallDate();
        assertNotNull(Batch.getAccountManager().getAccounts());
        assertTrue(Batch.shouldUseAndroidID());
        JSONObject ids = idsOfARequest();
        String advertisingId = Batch.getAdvertisingId().getAdvertisingId();
        assertNotNull(advertisingId);
        assertFalse(Batch.getAdvertisingId().isLimitAdTrackingEnabled());
        assertEquals(installId, ids.getString("install_id"));
        assertEquals(installDate.getTime(), ids.getLong("install_date"));
        assertEquals("user-2", ids.getString("custom_id"));
        assertEquals("device-1", ids.getString("device_id"));
        assertEquals(advertisingId, ids.getString("advertising_id"));
        stop(activity);
        // Install info is dropped once Batch stops.
        assertNull(Batch.getInstallInfo());

        Batch.setConfig(new Config("KEY").setCanUseAndroidID(false).setCanUseAdvertisingID(false));
        assertFalse(Batch.shouldUseAndroidID());
        assertFalse(Batch.shouldUseAdvertisingID());
        // Started by hand rather than with start, which would replace this config with one that
        // allows both ids.
        Activity again = org.robolectric.Robolectric.buildActivity(Activity.class).create().start().get();
        Batch.onStart(again);
        assertEquals(installId, Batch.getInstallInfo().getInstallId());
        assertEquals(installDate, Batch.getInstallInfo().getInstallDate());
        // With the advertising id not allowed, no device id is given either.
        assertNull(Batch.getAdvertisingId().getDeviceId());
        ids = idsOfARequest();
        assertEquals(installId, ids.getString("install_id"));
        // Ids that are not allowed are left out of "ids" altogether.
        assertFalse(ids.has("device_id"));
        assertFalse(ids.has("advertising_id"));
    }
}
