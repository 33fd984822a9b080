/*
 * Wraps the JSON object the server returns for one request item. parse reads its "type" and picks
 * the subclass for CODE, CONDITIONAL_CODE, CONDITIONAL or RESTORE. The accessors read the shared
 * json field. The subclasses use parseOffer to turn an offer object into an Offer with features,
 * resources and bundles.
 */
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
        // A missing "type" throws JSONException, and a name outside EventType makes valueOf throw
        // IllegalArgumentException.
        switch (EventType.valueOf(json.getString("type"))) {
            case CODE:
                return new CodeResponse(json);
            case CONDITIONAL_CODE:
                return new ConditionalCodeResponse(json);
            case CONDITIONAL:
                return new ConditionalResponse(json);
            case RESTORE:
                return new RestoreResponse(json);
            // START, TRACKING and PUSH answers use the base class.
            default:
                return new Response(json);
        }
    }

    public EventType getType() {
        return EventType.valueOf(json.optString("type"));
    }

    public ResponseStatus getStatus() {
        // An answer without "status" counts as SUCCESS.
        return ResponseStatus.valueOf(json.optString("status", "SUCCESS"));
    }

    public CodeErrorInfo getErrorInfo() {
        JSONObject error = json.optJSONObject("error");
        // Returns null when the answer has no "error" object.
        return error == null ? null : new CodeErrorInfo(error.optString("type"), error.optString("message"));
    }

    static Offer parseOffer(JSONObject offerJson) throws JSONException {
        Map<String, String> parameters = new HashMap<>();
        JSONObject parametersJson = offerJson.optJSONObject("parameters");
        if (parametersJson != null) {
            for (Iterator<String> keys = parametersJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString throws JSONException if a parameter value is not a string, so one bad
                // value fails the whole offer.
                parameters.put(key, parametersJson.getString(key));
            }
        }
        List<Feature> features = new ArrayList<>();
        JSONArray featuresJson = offerJson.optJSONArray("features");
        // The null check in each loop condition makes a missing array give an empty list.
        for (int i = 0; featuresJson != null && i < featuresJson.length(); i++) {
            JSONObject item = featuresJson.getJSONObject(i);
            // The type defaults to "feature", and a JSON null "value" becomes a Java null.
            features.add(new Feature(item.getString("reference"), item.optString("type", "feature"), item.isNull("value") ? null : item.getString("value")));
        }
        List<Resource> resources = new ArrayList<>();
        JSONArray resourcesJson = offerJson.optJSONArray("resources");
        for (int i = 0; resourcesJson != null && i < resourcesJson.length(); i++) {
            JSONObject item = resourcesJson.getJSONObject(i);
            // The type defaults to "resource"; "reference" and "quantity" are required and throw
            // JSONException when missing.
            resources.add(new Resource(item.getString("reference"), item.optString("type", "resource"), item.getInt("quantity")));
        }
        List<String> bundles = new ArrayList<>();
        JSONArray bundlesJson = offerJson.optJSONArray("bundles");
        for (int i = 0; bundlesJson != null && i < bundlesJson.length(); i++) {
            bundles.add(bundlesJson.getString(i));
        }
        // "reference" is the only required field at the offer's top level.
        return new Offer(new OfferData(offerJson.getString("reference"), parameters), features, resources, bundles);
    }
}
