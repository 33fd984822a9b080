/*
 * Drives Unlock redeem and restore, event tracking and CallbackWebservice through the real
 * webservice queue against an in-process JDK HttpServer. Before each test, every ws.*.pattern
 * system property is pointed at that server, Batch is started and its start traffic is waited out,
 * so the requests list starts empty. The server records each request as "path body". It answers
 * with a responses array holding, for each request item, the JSON set in answers for that item's
 * type with the type added; rawBody and httpStatus override the body and the status. Listeners
 * write their outcomes as text into calls, and the tests compare that list.
 */
package com.batch.android;

import com.batch.android.module.TrackerModule;
import com.batch.android.runtime.Component;
import com.batch.android.stub.ServerStandIn;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Redeem, conditional follow-up and restore, tracking and the callback webservice, through the
 * queued webservices, against a fake server that answers each item type as a test sets it.
 */
public class WebservicesTest extends BatchTestBase
{
    /** Answer per item type; a missing type gets {"status":"SUCCESS"} */
    private final Map<String, JSONObject> answers = new ConcurrentHashMap<>();

    /**
     * Status sent with every answer; it is volatile because the server's handler thread reads what
     * the test thread writes, and 401, 403 and 500 each map to their own failure reason.
     */
    private volatile int httpStatus = 200;

    /**
     * When non-null, this is sent as the body in place of the built responses, e.g. "not json" to
     * make parsing fail on the client.
     */
    private volatile String rawBody;

    /**
     * Cleared at the end of startFake, so index 0 is the test's own first request.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Every listener call, as "method reason/offer" text */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private HttpServer fake;

    /**
     * With offer() the success text reads "success ABC OFFER1 true 100 {k=v}": code, reference,
     * whether NO_ADS is present, the first resource's quantity, then the parameters.
     */
    private final BatchCodeListener codeListener = new BatchCodeListener()
    {
        @Override
        public void onRedeemCodeSuccess(String code, Offer offer)
        {
            calls.add("success " + code + " " + offer.getOfferReference() + " " + offer.containsFeature("NO_ADS")
                    + " " + offer.getResources().get(0).getQuantity() + " " + offer.getOfferAdditionalParameters());
        }

        @Override
        public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo details)
        {
            // details can be null, as the transport failures show, and then the line stays "failed
            // code REASON"; server refusals add " type:message".
            calls.add("failed " + code + " " + reason + (details == null ? "" : " " + details.getType() + ":" + details.getMessage()));
        }
    };

    private final BatchRestoreListener restoreListener = new BatchRestoreListener()
    {
        @Override
        public void onRestoreSucceeded(List<Offer> offers)
        {
            // Gives "restored 1 OFFER1" for one offer and "restored 0" for none.
            calls.add("restored " + offers.size() + (offers.isEmpty() ? "" : " " + offers.get(0).getOfferReference()));
        }

        @Override
        public void onRestoreFailed(FailReason reason)
        {
            calls.add("restore failed " + reason);
        }
    };

    @Before
    public void startFake() throws Exception
    {
        // Port 0 lets the OS choose a free port, which is read back when the patterns are set;
        // backlog 0 means the system default.
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single handler serves every path, so the recorded path is what tells the webservices
        // apart.
        fake.createContext("/", exchange -> {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + text);
            // Read once into a local so that a test changing rawBody cannot switch the body
            // between the null check and the write.
            String body = rawBody;
            try
            {
                if (body == null)
                {
                    JSONArray responses = new JSONArray();
                    // A body that is not JSON, or one without a requests array, throws here and is
                    // answered with an empty body.
                    JSONArray items = new JSONObject(text).getJSONArray("requests");
                    for (int i = 0; i < items.length(); i++)
                    {
                        String type = items.getJSONObject(i).getString("type");
                        JSONObject answer = answers.getOrDefault(type, new JSONObject().put("status", "SUCCESS"));
                        // The answer is copied through its text, so adding the type never alters
                        // the object stored in the map, which later requests reuse.
                        responses.put(new JSONObject(answer.toString()).put("type", type));
                    }
                    body = new JSONObject().put("responses", responses).toString();
                }
            }
            catch (Exception e)
            {
                body = "";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For the empty body, a length of 0 makes the JDK server use chunked encoding, which
            // still ends with no content.
            exchange.sendResponseHeaders(httpStatus, bytes.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(bytes);
            }
        });
        fake.start();
        for (String p : new String[]{"start:s/%s", "tracking:t/%s", "push:pw/%s", "code:p/%s/%s", "codecallback:ap/%s/%s", "callback:a/%s", "restore:r/%s"})
        {
            String[] kv = p.split(":");
            System.setProperty("ws." + kv[0] + ".pattern", "http://127.0.0.1:" + fake.getAddress().getPort() + "/" + kv[1]);
        }
        // Started with no intent; sent("") then waits out the start traffic, so clearing requests
        // leaves only what the test itself sends.
        start("KEY", null);
        sent("");
        requests.clear();
    }

    // Runs in place of the base's @After, so Batch's last _STOP goes out before the stand-in's
    // stop clears the ws.*.pattern settings
    @After
    @Override
    public void stopAll() throws Exception
    {
        super.stopAll();
        ServerStandIn.stop();
        // The server is stopped last, with no delay, so the final requests from the base stop
        // still find it listening.
        fake.stop(0);
    }

    /**
     * One offer: reference OFFER1, parameters {k: v}, feature NO_ADS and 100 COINS.
     */
    private static JSONObject offer() throws Exception
    {
        return new JSONObject().put("reference", "OFFER1").put("parameters", new JSONObject().put("k", "v"))
                .put("features", new JSONArray().put(new JSONObject().put("reference", "NO_ADS").put("value", "1")))
                .put("resources", new JSONArray().put(new JSONObject().put("reference", "COINS").put("quantity", 100)));
    }

    /** Waits for the queue to drain and returns the listener calls */
    private List<String> calls() throws Exception
    {
        sent("");
        return calls;
    }

    @Test
    public void redeemCodeGivesTheOffer() throws Exception
    {
        answers.put("CODE", new JSONObject().put("status", "SUCCESS").put("offer", offer()));
        Batch.Unlock.redeemCode("ABC", codeListener);
        assertEquals(Collections.singletonList("success ABC OFFER1 true 100 {k=v}"), calls());
        // The redeem posts a single CODE item carrying the code to /p/KEY/ABC.
        assertTrue(requests.get(0).startsWith("/p/KEY/ABC {\"requests\":[{\"type\":\"CODE\",\"code\":\"ABC\""));
    }

    @Test
    public void aConditionalCodeIsRedeemedByItsFollowUp() throws Exception
    {
        // A CONDITIONAL answer makes the client send a CONDITIONAL_CODE follow-up; the listener
        // hears only the follow-up's outcome, once.
        answers.put("CODE", new JSONObject().put("status", "CONDITIONAL")
                .put("conditions", new JSONArray().put(new JSONObject().put("id", "LEVEL").put("value", "5"))));
        answers.put("CONDITIONAL_CODE", new JSONObject().put("status", "SUCCESS").put("offer", offer()));
        Batch.Unlock.redeemCode("ABC", codeListener);
        assertEquals(Collections.singletonList("success ABC OFFER1 true 100 {k=v}"), calls());
        // The follow-up is the second request; it goes to the codecallback path and carries the
        // conditions from the first answer.
        assertTrue(requests.get(1).startsWith("/ap/KEY/ABC "));
        assertTrue(requests.get(1).contains("\"conditions\":[{\"id\":\"LEVEL\",\"value\":\"5\"}]"));

        // Conditions the server rejects, and a conditional answer without conditions
        calls.clear();
        // CODE still answers CONDITIONAL with LEVEL, so ABC reaches the follow-up, which now
        // refuses; that maps to MISMATCH_CONDITIONS with the server's T:M details.
        answers.put("CONDITIONAL_CODE", new JSONObject().put("status", "INVALID").put("error", new JSONObject().put("type", "T").put("message", "M")));
        Batch.Unlock.redeemCode("ABC", codeListener);
        // Each redeem is drained before the answers map changes, so every code meets the answer
        // meant for it.
        calls();
        // A CONDITIONAL answer without a conditions array fails as UNEXPECTED_ERROR and carries no
        // details.
        answers.put("CODE", new JSONObject().put("status", "CONDITIONAL"));
        Batch.Unlock.redeemCode("DEF", codeListener);
        assertEquals(Arrays.asList("failed ABC MISMATCH_CONDITIONS T:M", "failed DEF UNEXPECTED_ERROR"), calls());
    }

    @Test
    public void refusedCodesAndEmptySuccessesFail() throws Exception
    {
        // INVALID maps to INVALID_CODE with details, ERROR maps to UNEXPECTED_ERROR, and a SUCCESS
        // without an offer also fails as UNEXPECTED_ERROR.
        answers.put("CODE", new JSONObject().put("status", "INVALID").put("error", new JSONObject().put("type", "T").put("message", "M")));
        Batch.Unlock.redeemCode("A", codeListener);
        calls();
        answers.put("CODE", new JSONObject().put("status", "ERROR"));
        Batch.Unlock.redeemCode("B", codeListener);
        calls();
        answers.put("CODE", new JSONObject().put("status", "SUCCESS"));
        Batch.Unlock.redeemCode("C", codeListener);
        assertEquals(Arrays.asList("failed A INVALID_CODE T:M", "failed B UNEXPECTED_ERROR", "failed C UNEXPECTED_ERROR"), calls());
    }

    @Test
    public void restoreGivesTheOffersHeld() throws Exception
    {
        answers.put("RESTORE", new JSONObject().put("status", "SUCCESS").put("offers", new JSONArray().put(offer())).put("codes", new JSONArray().put("ABC")));
        Batch.Unlock.restore(restoreListener);
        assertEquals(Collections.singletonList("restored 1 OFFER1"), calls());
        // Restore posts one RESTORE item to /r/KEY; the answer's codes array does not appear in
        // the listener text.
        assertTrue(requests.get(0).startsWith("/r/KEY {\"requests\":[{\"type\":\"RESTORE\"}],"));
    }

    @Test
    public void transportErrorsGiveTheirReason() throws Exception
    {
        // 401 gives INVALID_API_KEY to both redeem and restore, 403 gives DEACTIVATED_API_KEY, and
        // 500 gives UNEXPECTED_ERROR.
        httpStatus = 401;
        Batch.Unlock.redeemCode("A", codeListener);
        Batch.Unlock.restore(restoreListener);
        calls();
        httpStatus = 403;
        Batch.Unlock.redeemCode("B", codeListener);
        calls();
        httpStatus = 500;
        Batch.Unlock.redeemCode("C", codeListener);
        calls();
        httpStatus = 200;
        // A 200 whose body is not JSON, or whose responses array is empty, fails as
        // UNEXPECTED_ERROR.
        rawBody = "not json";
        Batch.Unlock.redeemCode("D", codeListener);
        Batch.Unlock.restore(restoreListener);
        calls();
        rawBody = "{\"responses\":[]}";
        Batch.Unlock.restore(restoreListener);
        calls();
        // With the server gone the connection fails, which is reported as NETWORK_ERROR.
        fake.stop(0);
        Batch.Unlock.redeemCode("E", codeListener);
        assertEquals(Arrays.asList("failed A INVALID_API_KEY", "restore failed INVALID_API_KEY", "failed B DEACTIVATED_API_KEY",
                "failed C UNEXPECTED_ERROR", "failed D UNEXPECTED_ERROR", "restore failed UNEXPECTED_ERROR",
                "restore failed UNEXPECTED_ERROR", "failed E NETWORK_ERROR"), calls());
    }

    @Test
    public void theServerStandInRefusesCodesAndHoldsNothing() throws Exception
    {
        // After ServerStandIn.start, the expected texts are a refusal of type UNPAID for the code
        // and a restore with no offers.
        ServerStandIn.start(0);
        Batch.Unlock.redeemCode("ABC", codeListener);
        Batch.Unlock.restore(restoreListener);
        assertEquals(Arrays.asList("failed ABC INVALID_CODE UNPAID:No paid offer for this code", "restored 0"), calls());
    }

    @Test
    public void trackedEventsAndCallbacksReachTheServer() throws Exception
    {
        TrackerModule.getInstance().trackWithParameters("EVT", Collections.<String, Object>singletonMap("a", 1));
        // The CONDITIONAL answer lists only LEVEL, so onSuccess reports one met condition, not the
        // two that were sent.
        answers.put("CONDITIONAL", new JSONObject().put("conditions", new JSONArray().put(new JSONObject().put("id", "LEVEL"))));
        // A null value is sent with no value key, as the request assertion below shows for SHARE.
        List<Condition> conditions = Arrays.asList(new Condition("LEVEL", "5"), new Condition("SHARE", null));
        WebserviceQueue.getInstance(Component.getInstance().getContext()).add(new CallbackWebservice(Component.getInstance().getContext(), new ResultListener()
        {
            @Override
            public void onSuccess(CallbackResult result)
            {
                calls.add("met " + result.conditions.size() + " " + result.conditions.get(0).getId());
            }

            @Override
            public void onFailure(FailReason reason)
            {
                calls.add("callback failed " + reason);
            }
        }, conditions));
        assertEquals(Collections.singletonList("met 1 LEVEL"), calls());
        // requests.toString() serves as the failure message; the timestamp varies, so it is
        // matched as digits.
        assertTrue(requests.toString(), requests.get(0).matches("/t/KEY .*\"name\":\"EVT\",\"type\":\"event\",\"timestamp\":\\d+,\"parameters\":\\{\"a\":1}.*"));
        assertTrue(requests.get(1).startsWith("/a/KEY {\"requests\":[{\"type\":\"CONDITIONAL\",\"conditions\":[{\"id\":\"LEVEL\",\"value\":\"5\"},{\"id\":\"SHARE\"}]}],"));
    }
}
