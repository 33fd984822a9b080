/*
 * Sends this install's push token as a single PUSH request item through the shared base webservice
 * flow and reports the outcome to the given callback. The ws.push.* parameters can override its
 * URL pattern, timeouts and retry count.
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

/**
 * Push webservice: sends the push token of this install
 */
class PushWebservice extends BaseWebservice {
    private String token;
    private TaskResult callback;

    protected PushWebservice(Context context, String token, TaskResult callback) throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.service.example/a/1.4/pw/%s");
        // The callback is checked only after the base constructor has built the URL, so a
        // malformed pattern throws before a null callback is reported.
        if (callback == null) {
            throw new NullPointerException("Null callback");
        }
        this.token = token;
        this.callback = callback;
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<>(1);
        list.add(new RequestItem(context) {
            @Override
            public EventType getType() {
                return EventType.PUSH;
            }

            @Override
            protected void fill(JSONObject json) throws JSONException {
                // A null token leaves the "token" key out, since JSONObject.put removes a key
                // given null.
                json.put("token", token);
            }
        });
        return list;
    }

    @Override
    public void run() {
        // runTask counts this as a success only when the answer's PUSH response has status
        // SUCCESS.
        runTask(EventType.PUSH, callback);
    }

    @Override
    public String getWebserviceName() {
        return "Batch/pushws";
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    @Override
    protected String getPatternKey() {
        return "ws.push.pattern";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.push.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.push.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.push.retry";
    }
}
