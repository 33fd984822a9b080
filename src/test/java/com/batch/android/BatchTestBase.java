/*
 * Runs Batch against a local HTTP server started for each test. Every Batch webservice URL pattern
 * points at that server through system properties. The handler adds each request body to bodies,
 * blocks on gate when one is set, then answers each item of the body's "requests" array with a
 * SUCCESS response of the same type. After each test, stopAll stops Batch, waits for the session
 * to end and the queue to drain, and resets the module singletons so the next test starts clean.
 * Subclasses launch Batch with start, check what was posted with sent or count, and poll with
 * waitFor.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.batch.android.module.PushModule;
import com.batch.android.module.UnlockModule;
import com.batch.android.runtime.Component;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs Batch against a fake server that lives among the tests: it records each request body and
 * answers every request item with SUCCESS (a CODE item with {@link #offer} when set), after
 * {@link #gate} opens when one is set. Each test ends with Batch stopped.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public abstract class BatchTestBase
{
    /**
     * Each pair holds a webservice name and the path its URL gets on the fake server; the %s slots
     * are left for Batch to fill. Setup and teardown both walk this table, so a pair added here is
     * both set and cleared.
     */
    private static final String[][] PATTERNS = {{"start", "s/%s"}, {"tracking", "t/%s"}, {"push", "pw/%s"},
            {"code", "p/%s/%s"}, {"codecallback", "ap/%s/%s"}, {"callback", "a/%s"}, {"restore", "r/%s"}};

    /**
     * Copy-on-write because the server thread appends while the test thread iterates in count.
     */
    protected final List<String> bodies = new CopyOnWriteArrayList<>();

    /**
     * Volatile because the test thread writes it and the server's handler thread reads it.
     */
    protected volatile JSONObject offer;

    /**
     * When set, every answer is held until countDown, which lets a test keep requests pending;
     * stopAll releases it so teardown cannot hang.
     */
    protected volatile CountDownLatch gate;

    private HttpServer server;

    @Before
    public void startServer() throws Exception
    {
        // Granted at install by Android, as the manifest asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        // Port 0 lets the system pick a free port, which is read back below to build the URL
        // patterns.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody())
            {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String text = body.toString("UTF-8");
                bodies.add(text);
                // The body is recorded before the wait, so a test can see a request arrive while
                // its answer is still held.
                if (gate != null)
                {
                    gate.await();
                }
                JSONArray responses = new JSONArray();
                JSONArray requests = new JSONObject(text).getJSONArray("requests");
                for (int i = 0; i < requests.length(); i++)
                {
                    String type = requests.getJSONObject(i).getString("type");
                    JSONObject response = new JSONObject().put("type", type).put("status", "SUCCESS");
                    if (type.equals("CODE") && offer != null)
                    {
                        response.put("offer", offer);
                    }
                    // RESTORE answers also get empty offers and codes arrays.
                    if (type.equals("RESTORE"))
                    {
                        response.put("offers", new JSONArray()).put("codes", new JSONArray());
                    }
                    responses.put(response);
                }
                byte[] answer = new JSONObject().put("responses", responses).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody())
                {
                    out.write(answer);
                }
            }
            catch (Exception e)
            {
                // Any failure to read, parse or answer becomes a 500 with no body.
                exchange.sendResponseHeaders(500, -1);
            }
            // Reached on both paths, so every exchange is closed.
            exchange.close();
        });
        server.start();
        for (String[] pattern : PATTERNS)
        {
            System.setProperty("ws." + pattern[0] + ".pattern", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + pattern[1]);
        }
    }

    @After
    public void stopAll() throws Exception
    {
        // Releases a held gate first, so pending requests can finish and the queue can drain in
        // the wait below.
        if (gate != null)
        {
            gate.countDown();
        }
        WebserviceQueue queue = WebserviceQueue.getInstance(RuntimeEnvironment.getApplication());
        Activity activity = Component.getInstance().getActivity();
        if (activity != null)
        {
            activity.finish();
            // Ends Batch the same way the tests do, finishing the activity before reporting it
            // destroyed.
            Batch.onDestroy(activity);
        }
        // Waits until the session has ended and the queue is empty, so no request from this test
        // reaches a later test's server.
        waitFor(() -> Batch.getSessionID() == null && !queue.hasPendingWork());
        // Static settings survive from one test to the next, so each is put back to the value the
        // tests start from.
        Batch.config = null;
        UnlockModule.getInstance().setUnlockListener(null);
        UnlockModule.getInstance().setURLListener(null);
        PushModule.getInstance().setGCMSenderId(null);
        PushModule.getInstance().setManualDisplay(false);
        PushModule.getInstance().setNotificationsType(EnumSet.of(PushNotificationType.ALERT));
        for (String[] pattern : PATTERNS)
        {
            System.clearProperty("ws." + pattern[0] + ".pattern");
        }
        WebserviceQueue.reset();
        // The singletons outlive this test's Application: drop what they hold of it
        Preferences.reset();
        // The push module's private tokenContext field is cleared through reflection.
        java.lang.reflect.Field tokenContext = PushModule.class.getDeclaredField("tokenContext");
        tokenContext.setAccessible(true);
        tokenContext.set(PushModule.getInstance(), null);
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Set a config and start Batch from a new activity started with the given intent (or none).
     */
    protected Activity start(String apiKey, Intent intent)
    {
        // The config must be set before onStart, which starts Batch from the new activity.
        Batch.setConfig(new Config(apiKey));
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().start().get();
        Batch.onStart(activity);
        return activity;
    }

    /**
     * @return the number of request bodies holding the given text, once the queue has sent them
     */
    protected int sent(String text) throws Exception
    {
        // Waits for the queue to drain first, so the count includes everything queued so far;
        // count itself reads at once.
        waitFor(() -> !WebserviceQueue.getInstance(RuntimeEnvironment.getApplication()).hasPendingWork());
        return count(text);
    }

    protected int count(String text)
    {
        int count = 0;
        for (String body : bodies)
        {
            // Pattern.quote makes the text match literally. The limit of -1 keeps trailing empty
            // pieces, so pieces minus one is the number of matches: "x_STARTy_START" split on
            // "_START" gives x, y and "", so 3 − 1 = 2. Without -1 the trailing piece would be
            // dropped and the count would be 1.
            count += body.split(java.util.regex.Pattern.quote(text), -1).length - 1;
        }
        return count;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Up to 500 rounds of 20 ms make about 10 s. Idling the main looper in each round runs
        // posted main-thread work the condition may depend on.
        for (int i = 0; i < 500 && !condition.call(); i++)
        {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more after the loop, so one met in the last round still
        // passes.
        assertTrue("condition not met within 10 s", condition.call());
    }
}
