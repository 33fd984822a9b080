/*
 * Restore item with no fields besides its type: fill adds nothing, so toJSON gives only the
 * RESTORE type.
 */
package com.batch.android.request;

import android.content.Context;

import org.json.JSONObject;

/**
 * Request for the offers already unlocked
 */
public class RestoreRequest extends RequestItem {
    public RestoreRequest(Context context) {
        super(context);
    }

    @Override
    public EventType getType() {
        return EventType.RESTORE;
    }

    @Override
    protected void fill(JSONObject json) {
    }
}
