/*
 * Builds a code redemption item: RequestItem.toJSON writes the CODE type, then fill adds the code
 * and the allow_update flag.
 */
package com.batch.android.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to redeem a code
 */
public class CodeRequest extends RequestItem {
    protected String code;
    protected boolean allowUpdate;

    public CodeRequest(Context context, String code, boolean allowUpdate) {
        super(context);
        this.code = code;
        this.allowUpdate = allowUpdate;
    }

    @Override
    public EventType getType() {
        return EventType.CODE;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("code", code);
        json.put("allow_update", allowUpdate);
    }
}
