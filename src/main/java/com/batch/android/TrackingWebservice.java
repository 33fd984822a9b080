/*
 * Sends queued tracked items as one TRACKING request whose "events" array holds one object per
 * item, in list order. Each object carries the item's reference as "name" and its type, and
 * tracker events also add their timestamp and any parameters. The outcome goes to the given
 * callback, and the ws.tracking.* parameters can override the URL, timeouts and retries.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.module.TrackerModule;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracking webservice: sends the tracked events
 */
class TrackingWebservice extends BaseWebservice {
    private TaskResult callback;
    private List<Item> events = new ArrayList<>();

    protected TrackingWebservice(Context context, TaskResult callback, List<Item> events) throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.service.example/a/1.4/t/%s");
        if (callback == null || events == null) {
            throw new NullPointerException("Null callback or events");
        }
        this.callback = callback;
        // The events are copied into this object's own list, so later changes to the caller's list
        // do not alter what is sent.
        this.events.addAll(events);
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<>(1);
        list.add(new RequestItem(context) {
            @Override
            public EventType getType() {
                return EventType.TRACKING;
            }

            @Override
            protected void fill(JSONObject json) throws JSONException {
                JSONArray array = new JSONArray();
                // An empty events list still sends one item, with an empty "events" array.
                for (Item item : events) {
                    JSONObject event = new JSONObject().put("name", item.getReference()).put("type", item.getType());
                    // Any other item carries only its name and type.
                    if (item instanceof TrackerModule.Event) {
                        TrackerModule.Event e = (TrackerModule.Event) item;
                        event.put("timestamp", e.getTimestamp());
                        if (e.getParameters() != null) {
                            // A null parameter map is skipped, leaving no "parameters" key; an
                            // empty map gives an empty object.
                            event.put("parameters", new JSONObject(e.getParameters()));
                        }
                    }
                    array.put(event);
                }
                json.put("events", array);
            }
        });
        return list;
    }

    @Override
    public void run() {
        runTask(EventType.TRACKING, callback);
    }

    @Override
    public String getWebserviceName() {
        return "Batch/trackingws";
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    @Override
    protected String getPatternKey() {
        return "ws.tracking.pattern";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.tracking.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.tracking.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.tracking.retry";
    }
}
