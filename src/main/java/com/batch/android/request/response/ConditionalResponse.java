package com.batch.android.request.response;

import com.batch.android.Condition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer to a conditional request: the conditions that are met
 */
public class ConditionalResponse extends Response {
    ConditionalResponse(JSONObject json) {
        super(json);
    }

    public List<Condition> getConditions() throws JSONException {
        return Condition.fromJSON(json.getJSONArray("conditions"));
    }
}
