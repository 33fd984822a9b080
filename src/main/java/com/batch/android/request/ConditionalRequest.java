/*
 * Builds an item asking the server which of the given conditions hold; toJSON writes the
 * CONDITIONAL type and fill adds them.
 */
package com.batch.android.request;

import android.content.Context;

import com.batch.android.Condition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Request asking which of the given conditions are met
 */
public class ConditionalRequest extends RequestItem {
    private List<Condition> conditions;

    public ConditionalRequest(Context context, List<Condition> conditions) {
        super(context);
        this.conditions = conditions;
    }

    @Override
    public EventType getType() {
        return EventType.CONDITIONAL;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        // Condition.toJSON turns the list into the JSON value sent under "conditions".
        json.put("conditions", Condition.toJSON(conditions));
    }
}
