/*
 * When Batch starts, this module registers a receiver for the push service's messages. It then
 * registers with the push service using the sender id, stores the token and passes it on for the
 * push webservice; when Batch stops, it unregisters the receiver. A received message is shown as a
 * notification unless manual display is set. shouldDisplayPush accepts only a Batch payload with a
 * text, when the notification types allow display, and rejects the same push id as the last one
 * shown, which onNotificationDisplayed records in the preferences. The notification opens the
 * launch activity with the payload copied in, and dismissNotifications cancels the active
 * notifications carrying the Batch tag.
 */
package com.batch.android.module;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.batch.android.Batch;
import com.batch.android.Logger;
import com.batch.android.ModuleInitializer;
import com.batch.android.Preferences;
import com.batch.android.PushNotificationType;
import com.batch.android.core.PushMessage;
import com.batch.android.runtime.Component;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Push: registers with the push service when Batch starts (and sends the token with the push
 * webservice), shows the Batch pushes it receives as notifications unless the app displays them
 * itself, and dismisses them.
 */
public final class PushModule extends BatchModule
{
    private static final PushModule instance = new PushModule();

    private static final String NOTIFICATION_TAG = "batch";

    private static final String CHANNEL_ID = "batch_push";

    /**
     * The push service's broadcast of a received message
     */
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private String senderId;

    private int smallIconResourceId;

    private Bitmap largeIcon;

    /**
     * Default set; setNotificationsType replaces it, and an empty set or one holding NONE turns
     * display off.
     */
    private EnumSet<PushNotificationType> notificationTypes = EnumSet.of(PushNotificationType.ALERT, PushNotificationType.SOUND, PushNotificationType.VIBRATE, PushNotificationType.LIGHTS);

    private Integer notificationsColor;

    private boolean manualDisplay;

    /**
     * Context the receiver is registered on, non-null only while it is registered, so onStarted
     * registers once across repeated starts and onStopped unregisters on the same context it used.
     */
    private Context receiverContext;

    /**
     * The application context of the last start, where the push token stays readable once stopped
     */
    private Context tokenContext;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (!manualDisplay)
            {
                displayNotification(context, intent);
            }
        }
    };

    private PushModule()
    {
    }

    public static PushModule getInstance()
    {
        return instance;
    }

    public void setGCMSenderId(String id)
    {
        senderId = id;
    }

    public void setSmallIconResourceId(int resourceId)
    {
        smallIconResourceId = resourceId;
    }

    public void setLargeIcon(Bitmap largeIcon)
    {
        this.largeIcon = largeIcon;
    }

    public void setNotificationsType(EnumSet<PushNotificationType> types)
    {
        // Copies the set, so later changes to the caller's set have no effect here; null is stored
        // as an empty set, which turns display off.
        notificationTypes = types == null ? EnumSet.noneOf(PushNotificationType.class) : EnumSet.copyOf(types);
    }

    public void setNotificationsColor(int color)
    {
        // Kept boxed, so while it is null (never set) the builder's color is left alone.
        notificationsColor = color;
    }

    public void setManualDisplay(boolean manual)
    {
        manualDisplay = manual;
    }

    @Override
    public void onStarted()
    {
        Context context = Component.getInstance().getContext();
        // Without a context there is nothing to register on, and the stored token is left as it
        // was.
        if (context == null)
        {
            return;
        }

        tokenContext = context;
        if (receiverContext == null)
        {
            receiverContext = context;
            IntentFilter filter = new IntentFilter(ACTION_RECEIVE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                // Exported, because the message broadcasts are sent by the push service's own app,
                // which a not-exported receiver would not receive.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            }
            else
            {
                context.registerReceiver(receiver, filter);
            }
        }

        // The receiver is already registered at this point, so even without a sender id, pushes
        // that reach the app can still be shown.
        if (senderId == null)
        {
            Logger.warning(false, "No GCM sender ID set: push notifications are off");
            return;
        }
        String token;
        try
        {
            // The call blocks until the push service answers; an IOException ends the start
            // without touching the stored token.
            token = GoogleCloudMessaging.getInstance(context).register(senderId);
        }
        catch (IOException e)
        {
            Logger.warning("Push service registration failed", e);
            return;
        }
        // A null token leaves both the stored token and the webservice untouched; the token is
        // stored before initPw runs.
        if (token != null)
        {
            Preferences.getInstance(context).set("push.token", token, true);
            ModuleInitializer.initPw(Component.getInstance(), token);
        }
    }

    @Override
    public void onStopped()
    {
        // Unregisters only if onStarted registered, so a stop without a start does not call
        // unregisterReceiver.
        if (receiverContext != null)
        {
            receiverContext.unregisterReceiver(receiver);
            receiverContext = null;
        }
    }

    public String getLastKnownPushToken()
    {
        // Falls back on the context of the last start, so the token stored then can still be read
        // after Batch stops; before any start the result is null.
        Context context = Component.getInstance().getContext() != null ? Component.getInstance().getContext() : tokenContext;
        return context == null ? null : Preferences.getInstance(context).get("push.token");
    }

    private PushMessage message(Intent intent)
    {
        // A null intent, a missing payload extra and an unreadable payload all give null, so
        // isBatchPush is false for each of them.
        String payload = intent == null ? null : intent.getStringExtra(Batch.Push.PAYLOAD_KEY);
        if (payload == null)
        {
            return null;
        }
        try
        {
            return new PushMessage(payload);
        }
        catch (Exception e)
        {
            Logger.internal("Unreadable push payload", e);
            return null;
        }
    }

    public boolean isBatchPush(Intent intent)
    {
        return message(intent) != null;
    }

    /**
     * A Batch push with a text is shown once, unless the notifications are off.
     */
    public boolean shouldDisplayPush(Context context, Intent intent)
    {
        PushMessage message = message(intent);
        // NONE wins over any other type: {ALERT, NONE} shows nothing.
        if (message == null || notificationTypes.isEmpty() || notificationTypes.contains(PushNotificationType.NONE))
        {
            return false;
        }
        String text = intent.getStringExtra(Batch.Push.ALERT_KEY);
        if (text == null || text.isEmpty())
        {
            return false;
        }
        // Only the last shown push id is kept, so a push is skipped only when its id equals that
        // one, and a push without an id is never treated as already shown. Ids A, A, B, A arriving
        // in turn are shown, skipped, shown and shown.
        return message.getId() == null || !message.getId().equals(Preferences.getInstance(context).get("push.displayed.id"));
    }

    public void displayNotification(Context context, Intent intent)
    {
        if (!shouldDisplayPush(context, intent))
        {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = intent.getStringExtra(Batch.Push.TITLE_KEY);
        if (title == null)
        {
            // Without a title the app's label is used.
            title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }
        String text = intent.getStringExtra(Batch.Push.ALERT_KEY);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIconResourceId != 0 ? smallIconResourceId : context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        if (largeIcon != null)
        {
            builder.setLargeIcon(largeIcon);
        }
        if (notificationsColor != null)
        {
            builder.setColor(notificationsColor);
        }

        // Combines the default flags of the chosen types, e.g. SOUND and LIGHTS give DEFAULT_SOUND
        // | DEFAULT_LIGHTS; ALERT adds no flag.
        int defaults = 0;
        if (notificationTypes.contains(PushNotificationType.SOUND))
        {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (notificationTypes.contains(PushNotificationType.VIBRATE))
        {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (notificationTypes.contains(PushNotificationType.LIGHTS))
        {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);

        // From Android 8 the channel's sound, vibration and lights replace the defaults, and are
        // fixed once the channel is made: one channel per set of types
        String channelId = CHANNEL_ID + "_" + defaults;
        // The flag value becomes part of the channel id, so a set of types always maps to the same
        // channel: sound alone gives "batch_push_1", and with no types set the id is
        // "batch_push_0".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(channelId, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            if ((defaults & Notification.DEFAULT_SOUND) == 0)
            {
                // A channel whose sound is left unset plays the default sound, so null is set to
                // make it silent.
                channel.setSound(null, null);
            }
            channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
            channel.enableLights((defaults & Notification.DEFAULT_LIGHTS) != 0);
            manager.createNotificationChannel(channel);
        }
        // Replaces the CHANNEL_ID given to the builder above.
        builder.setChannelId(channelId);

        // Opening the notification starts the app with the push data, so onStart tracks the open
        int id = (int) System.currentTimeMillis();
        // The time-based id is both the notification id and the pending intent's request code, so
        // a new push does not replace an earlier notification or the extras of its intent under
        // FLAG_UPDATE_CURRENT.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app without a launch activity still gets the notification, only with nothing to open
        // when tapped.
        if (launch != null)
        {
            appendBatchData(intent, launch);
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        manager.notify(NOTIFICATION_TAG, id, builder.build());
        // Recorded only after notify, so a push that failed a check above is not remembered as
        // shown.
        onNotificationDisplayed(context, intent);
    }

    /**
     * Remember the push as shown, so that it is not shown again.
     */
    public void onNotificationDisplayed(Context context, Intent intent)
    {
        PushMessage message = message(intent);
        if (message != null && message.getId() != null)
        {
            // Overwrites the single stored id, so only the latest shown push is remembered.
            Preferences.getInstance(context).set("push.displayed.id", message.getId(), true);
        }
    }

    public void appendBatchData(Intent receivedIntent, Intent newIntent)
    {
        if (isBatchPush(receivedIntent) && newIntent != null)
        {
            // Copies only the payload extra, under the same key, and only when it parses as a
            // Batch push; the received intent's other extras are not carried over.
            newIntent.putExtra(Batch.Push.PAYLOAD_KEY, receivedIntent.getStringExtra(Batch.Push.PAYLOAD_KEY));
        }
    }

    public void dismissNotifications()
    {
        Context context = Component.getInstance().getContext();
        if (context == null)
        {
            Logger.warning(false, "dismissNotifications called while Batch is stopped");
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : manager.getActiveNotifications())
        {
            // Only notifications posted under the Batch tag are cancelled; the app's other
            // notifications stay.
            if (NOTIFICATION_TAG.equals(notification.getTag()))
            {
                manager.cancel(NOTIFICATION_TAG, notification.getId());
            }
        }
    }
}
