package com.batch.android.request.response;

import com.batch.android.CodeErrorInfo;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.Resource;
import com.batch.android.ResponseStatus;
import com.batch.android.request.EventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answer of the server to one request item
 */
public class Response {
    protected JSONObject json;

    protected Response(JSONObject json) {
        this.json = json;
    }

    /**
     * Build the response matching the "type" of the JSON object
     */
    public static Response parse(JSONObject json) throws JSONException {
        switch (EventType.valueOf(json.getString("type"))) {
            case CODE:
                return new CodeResponse(json);
            case CONDITIONAL_CODE:
                return new ConditionalCodeResponse(json);
            case CONDITIONAL:
                return new ConditionalResponse(json);
            case RESTORE:
                return new RestoreResponse(json);
            default:
                return new Response(json);
        }
    }

    public EventType getType() {
        return EventType.valueOf(json.optString("type"));
    }

    public ResponseStatus getStatus() {
        return ResponseStatus.valueOf(json.optString("status", "SUCCESS"));
    }

    public CodeErrorInfo getErrorInfo() {
        JSONObject error = json.optJSONObject("error");
        return error == null ? null : new CodeErrorInfo(error.optString("type"), error.optString("message"));
    }

    static Offer parseOffer(JSONObject o) throws JSONException {
        Map<String, String> parameters = new HashMap<>();
        JSONObject p = o.optJSONObject("parameters");
        if (p != null) {
            for (Iterator<String> keys = p.keys(); keys.hasNext(); ) {
                String key = keys.next();
                parameters.put(key, p.getString(key));
            }
        }
        List<Feature> features = new ArrayList<>();
        JSONArray f = o.optJSONArray("features");
        for (int i = 0; f != null && i < f.length(); i++) {
            JSONObject item = f.getJSONObject(i);
            features.add(new Feature(item.getString("reference"), item.optString("type", "feature"), item.isNull("value") ? null : item.getString("value")));
        }
        List<Resource> resources = new ArrayList<>();
        JSONArray r = o.optJSONArray("resources");
        for (int i = 0; r != null && i < r.length(); i++) {
            JSONObject item = r.getJSONObject(i);
            resources.add(new Resource(item.getString("reference"), item.optString("type", "resource"), item.getInt("quantity")));
        }
        List<String> bundles = new ArrayList<>();
        JSONArray b = o.optJSONArray("bundles");
        for (int i = 0; b != null && i < b.length(); i++) {
            bundles.add(b.getString(i));
        }
        return new Offer(new OfferData(o.getString("reference"), parameters), features, resources, bundles);
    }
}
