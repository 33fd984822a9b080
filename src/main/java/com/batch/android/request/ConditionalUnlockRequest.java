/*
 * Resends a code together with its conditions, under the CONDITIONAL_CODE type instead of CODE.
 */
package com.batch.android.request;

import android.content.Context;

import com.batch.android.Condition;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Follow-up of a conditional code: the code sent again with its conditions
 */
public class ConditionalUnlockRequest extends CodeRequest {
    private List<Condition> conditions;

    public ConditionalUnlockRequest(Context context, List<Condition> conditions, String code, boolean allowUpdate) {
        super(context, code, allowUpdate);
        this.conditions = conditions;
    }

    @Override
    public EventType getType() {
        return EventType.CONDITIONAL_CODE;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        // The parent fill runs first so the item carries code and allow_update exactly as a plain
        // code request, with "conditions" added after.
        super.fill(json);
        json.put("conditions", Condition.toJSON(conditions));
    }
}
