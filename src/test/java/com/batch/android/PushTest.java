/*
 * Tests push notifications through Batch.Push and Robolectric's notification manager. A push here
 * is an Intent with a title, an alert text and a JSON payload whose "i" is the push id. The tests
 * check which intents count as Batch pushes, that each id is shown once, how the channel follows
 * the notification types, manual display, dismissal, and that the token outlives the session. The
 * base class teardown resets the notification types, manual display and sender id changed here.
 */
package com.batch.android;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Push settings, isBatchPush, shouldDisplayPush, display and dismiss, append data, token.
 */
public class PushTest extends BatchTestBase
{
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * For example, push("p1", "Hello") carries the payload {"i":"p1"}.
     */
    private static Intent push(String id, String text)
    {
        return new Intent().putExtra(Batch.Push.TITLE_KEY, "Title")
                .putExtra(Batch.Push.ALERT_KEY, text).putExtra(Batch.Push.PAYLOAD_KEY, "{\"i\":\"" + id + "\"}");
    }

    private NotificationManager manager()
    {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private StatusBarNotification[] shown()
    {
        return manager().getActiveNotifications();
    }

    private NotificationChannel channel()
    {
        // A notification carries only its channel id, so the channel is fetched from the manager.
        // At least one notification must be shown.
        return manager().getNotificationChannel(shown()[0].getNotification().getChannelId());
    }

    @Test
    public void aPushIsShownAsANotificationWithItsTitleAndTextOnceOnAChannelOfItsTypes()
    {
        Batch.Push.setNotificationsType(EnumSet.of(PushNotificationType.ALERT));
        Batch.Push.displayNotification(context, push("p1", "Hello"));
        StatusBarNotification[] shown = shown();
        assertEquals(1, shown.length);
        assertEquals("Title", shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello", shown[0].getNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opening it starts the app with the push data
        assertNotNull(shown[0].getNotification().contentIntent);

        // After p1 is shown, the same id is refused and a new id, p2, is accepted.
        assertFalse(Batch.Push.shouldDisplayPush(context, push("p1", "Hello")));
        assertTrue(Batch.Push.shouldDisplayPush(context, push("p2", "Hello")));
        // A silent channel for ALERT alone; sound, vibration and lights when the types say so
        assertNull(channel().getSound());
        assertFalse(channel().shouldVibrate());
        assertFalse(channel().shouldShowLights());
        // Clears the shown notifications, so shown()[0] below is the new one.
        manager().cancelAll();
        Batch.Push.setNotificationsType(EnumSet.of(PushNotificationType.ALERT, PushNotificationType.SOUND, PushNotificationType.VIBRATE, PushNotificationType.LIGHTS));
        Batch.Push.displayNotification(context, push("p2", "Hello"));
        // With these types the channel has sound, vibration and lights.
        assertNotNull(channel().getSound());
        assertTrue(channel().shouldVibrate());
        assertTrue(channel().shouldShowLights());
    }

    @Test
    public void onlyBatchPushesWithTextAreShownUnlessNotificationsAreOff()
    {
        // Alert text without a payload is not a Batch push, and neither is a payload that is not
        // JSON.
        assertFalse(Batch.Push.isBatchPush(new Intent().putExtra(Batch.Push.ALERT_KEY, "x")));
        assertFalse(Batch.Push.isBatchPush(new Intent().putExtra(Batch.Push.PAYLOAD_KEY, "not json")));
        // A push with empty text is not displayed.
        assertFalse(Batch.Push.shouldDisplayPush(context, push("p1", "")));
        Batch.Push.setNotificationsType(EnumSet.of(PushNotificationType.NONE));
        assertFalse(Batch.Push.shouldDisplayPush(context, push("p1", "Hello")));
        // With NONE, even a direct display call shows nothing.
        Batch.Push.displayNotification(context, push("p1", "Hello"));
        assertEquals(0, shown().length);
    }

    @Test
    public void aManuallyDisplayedPushIsNotShownAgain()
    {
        // Reporting a push as displayed marks its id as if Batch had shown it.
        Batch.Push.onNotificationDisplayed(context, push("p3", "Hello"));
        assertFalse(Batch.Push.shouldDisplayPush(context, push("p3", "Hello")));
    }

    @Test
    public void appendBatchDataCarriesThePushIntoTheOpeningIntent()
    {
        Intent open = new Intent();
        // Appending from an intent with no push data leaves the opening intent without it.
        Batch.Push.appendBatchData(new Intent(), open);
        assertFalse(Batch.Push.isBatchPush(open));
        Batch.Push.appendBatchData(push("p4", "Hello"), open);
        assertTrue(Batch.Push.isBatchPush(open));
    }

    @Test
    public void whileStartedReceivedPushesAreShownUnlessManualAndDismissedAndTheTokenStays() throws Exception
    {
        // With a sender id set, the start below gets a token, which is posted in exactly one
        // request.
        Batch.Push.setGCMSenderId("sender");
        assertNull(Batch.Push.getLastKnownPushToken());
        Activity activity = start("KEY", null);
        String token = Batch.Push.getLastKnownPushToken();
        assertNotNull(token);
        assertEquals(1, sent(token));

        // A push received while Batch is started is shown without any display call.
        GoogleCloudMessaging.send(context, push("p5", "Received").getExtras());
        waitFor(() -> shown().length == 1);

        Batch.Push.setManualDisplay(true);
        GoogleCloudMessaging.send(context, push("p6", "Manual").getExtras());
        waitFor(() -> true);
        // With manual display on, the received push adds no notification.
        assertEquals(1, shown().length);

        Batch.Push.dismissNotifications();
        assertEquals(0, shown().length);

        activity.finish();
        Batch.onDestroy(activity);
        waitFor(() -> Batch.getSessionID() == null);
        // The token is still known after the session has ended.
        assertEquals(token, Batch.Push.getLastKnownPushToken());
    }
}
