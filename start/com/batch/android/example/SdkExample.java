/*
 * Drives the Batch SDK through a full session against ServerStandIn on a local port and prints
 * each call's result; main runs this test with JUnit and exits 1 on failure. Webservice calls run
 * from WebserviceQueue and their results arrive on the main looper. So drain polls the queue while
 * idling the looper, and answer waits on a blocking queue that the listener callbacks fill.
 * ServerStandIn is stopped in finally, so it shuts down even when a step throws.
 */
package com.batch.android.example;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.BatchRestoreListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.LoggerLevel;
import com.batch.android.Offer;
import com.batch.android.WebserviceQueue;
import com.batch.android.module.TrackerModule;
import com.batch.android.stub.ServerStandIn;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's example, hosted by Robolectric against the server stand-in on 127.0.0.1: sets a
 * config, starts a session from an activity, tracks an event, receives a push and shows its
 * notification, redeems a code, restores, then stops; it prints what each call gave.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class SdkExample
{
    @Test
    public void run() throws Exception
    {
        // The host's part: Android grants at install the permissions the manifest asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        print("server stand-in", "listening on 127.0.0.1:" + ServerStandIn.start(0));
        try
        {
            // The key and logger level are set once, before any session exists; getAPIKey then
            // reads the key back for the printed line.
            Batch.setConfig(new Config("DEV-EXAMPLE-KEY").setLoggerLevel(LoggerLevel.INFO));
            Batch.Push.setGCMSenderId("example-sender");
            print("setConfig", "API key " + Batch.getAPIKey());

            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
            Activity activity = controller.get();
            // onStart begins the session, and drain lets its queued webservice calls finish before
            // the session ID and push token are read.
            Batch.onStart(activity);
            drain();
            print("onStart", "session " + Batch.getSessionID() + ", dev mode " + Batch.isRunningInDevMode()
                    + ", push token " + Batch.Push.getLastKnownPushToken());

            Batch.getUserProfile().setCustomID("example-user");
            print("user profile", "custom ID " + Batch.getUserProfile().getCustomID());

            // The event carries one parameter, level = 3. drain returns only after seeing the
            // queue empty, so hasPendingWork is read just after that point.
            TrackerModule.getInstance().trackWithParameters("EXAMPLE_EVENT", Collections.<String, Object>singletonMap("level", 3));
            drain();
            print("track EXAMPLE_EVENT", "sent, queue pending " + WebserviceQueue.getInstance(activity).hasPendingWork());

            Bundle push = new Bundle();
            push.putString(Batch.Push.TITLE_KEY, "Example title");
            push.putString(Batch.Push.ALERT_KEY, "Example message");
            push.putString(Batch.Push.PAYLOAD_KEY, "{\"i\":\"example-push-1\"}");
            // The bundle holds a title, an alert and a JSON payload under the SDK's keys. After
            // drain, each active notification's title and text extras are printed, and nothing is
            // printed when no notification is shown.
            GoogleCloudMessaging.send(activity, push);
            drain();
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            for (StatusBarNotification shown : manager.getActiveNotifications())
            {
                print("push received", "notification \"" + shown.getNotification().extras.getCharSequence("android.title")
                        + "\" / \"" + shown.getNotification().extras.getCharSequence("android.text") + "\"");
            }

            // Capacity 2 gives room for both listeners' answers; answer takes each one out before
            // the next call, so the queue is empty again before restore.
            final BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
            Batch.Unlock.redeemCode("EXAMPLE-CODE", new BatchCodeListener()
            {
                @Override
                public void onRedeemCodeSuccess(String code, Offer contents)
                {
                    answers.add("success, offer " + contents.getOfferReference());
                }

                @Override
                public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo details)
                {
                    // details may be null, in which case only the reason is printed.
                    answers.add("failed " + reason + (details != null ? " (" + details.getMessage() + ")" : ""));
                }
            });
            print("redeemCode EXAMPLE-CODE", answer(answers));

            Batch.Unlock.restore(new BatchRestoreListener()
            {
                @Override
                public void onRestoreSucceeded(List<Offer> offers)
                {
                    answers.add("success, " + offers.size() + " offers");
                }

                @Override
                public void onRestoreFailed(FailReason reason)
                {
                    answers.add("failed " + reason);
                }
            });
            print("restore", answer(answers));

            activity.finish();
            Batch.onDestroy(activity);
            // With webservices still pending, the stop waits for the queue's finished broadcast
            for (int i = 0; i < 200 && Batch.getSessionID() != null; i++)
            {
                // At most 200 rounds of 50 ms, about 10 s, each followed by a looper idle so the
                // queue's broadcast can be delivered. The loop stops as soon as the session ID
                // turns null, and the line below shows whether it did.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            print("onDestroy", "session " + Batch.getSessionID() + ", user profile " + Batch.getUserProfile());
        }
        finally
        {
            ServerStandIn.stop();
        }
    }

    private static String answer(BlockingQueue<String> answers) throws InterruptedException
    {
        // Polls up to 200 times with a 50 ms wait, about 10 s in all. It idles the main looper
        // between polls so callbacks posted there can run, and throws AssertionError if no
        // listener has added an answer by then.
        for (int i = 0; i < 200; i++)
        {
            String answer = answers.poll(50, TimeUnit.MILLISECONDS);
            if (answer != null)
            {
                return answer;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no answer within 10 s");
    }

    /**
     * Let the queued webservices run and the main thread deliver what they broadcast.
     */
    private static void drain() throws InterruptedException
    {
        // Each round idles the looper, then checks the queue. Once the queue is empty, it waits 50
        // ms and idles once more so broadcasts sent at the end of the last call are delivered. 200
        // rounds of 50 ms cap the wait at about 10 s.
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (!WebserviceQueue.getInstance(RuntimeEnvironment.getApplication()).hasPendingWork())
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("webservices still pending after 10 s");
    }

    private static void print(String call, String result)
    {
        System.out.println(call + " -> " + result);
    }

    public static void main(String[] args)
    {
        // Runs the test without an IDE or build runner, printing each failure's message and trace;
        // the exit status is 0 only when the test passed.
        Result result = JUnitCore.runClasses(SdkExample.class);
        for (Failure failure : result.getFailures())
        {
            System.out.println("FAILED: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
