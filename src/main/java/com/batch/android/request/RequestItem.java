package com.batch.android.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a webservice request, sent as a JSON object with its type
 */
public abstract class RequestItem {
    protected Context context;

    protected RequestItem(Context context) {
        this.context = context;
    }

    public abstract EventType getType();

    /**
     * Fields of this item besides its type
     */
    protected abstract void fill(JSONObject json) throws JSONException;

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getType().name());
        fill(json);
        return json;
    }
}
