/*
 * Builds the session-start request, a single START item holding the session id, whether the app
 * was opened from a push, the push payload, a token and a map of parameters. It is sent through
 * the base webservice flow, and its outcome goes to the given callback. The ws.start.* parameters
 * can replace its URL pattern, timeouts and retries.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Start webservice: tells the server a session starts (with the push-open flag and payload, and
 * the token of the start intent)
 */
class StartWebservice extends BaseWebservice {
    private boolean openedFromPush;
    private String pushPayload;
    private TaskResult callback;
    private String token;
    /**
     * These are the caller's parameters, sent in the request body. They are separate from the base
     * class's webservice parameters, which set the URL and timeouts.
     */
    private Map<String, String> parameters;
    private String sessionId;

    protected StartWebservice(Context context, boolean openedFromPush, String pushPayload, TaskResult callback, String token,
                              Map<String, String> parameters) throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.service.example/a/1.4/s/%s");
        if (callback == null) {
            throw new NullPointerException("Null callback");
        }
        this.openedFromPush = openedFromPush;
        this.pushPayload = pushPayload;
        this.callback = callback;
        this.token = token;
        this.parameters = parameters;
        // The session id is read when the webservice is built, not when it runs, so a session
        // change between the two does not alter this request.
        this.sessionId = Batch.sessionId;
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<>(1);
        list.add(new RequestItem(context) {
            @Override
            public EventType getType() {
                return EventType.START;
            }

            @Override
            protected void fill(JSONObject json) throws JSONException {
                json.put("session_id", sessionId);
                // push_open is always sent, while a null payload or token leaves its key out of
                // the item.
                json.put("push_open", openedFromPush);
                json.put("payload", pushPayload);
                json.put("token", token);
                json.put("parameters", new JSONObject(parameters));
            }
        });
        return list;
    }

    @Override
    public void run() {
        runTask(EventType.START, callback);
    }

    @Override
    public String getWebserviceName() {
        return "Batch/startws";
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    @Override
    protected String getPatternKey() {
        return "ws.start.pattern";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.start.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.start.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.start.retry";
    }
}
