package com.batch.android.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Batch data of a push (the JSON of its "batchPushPayload" extra): the push id "i" and an
 * optional custom payload "c".
 */
public final class PushMessage
{
    private final String id;

    private final String customPayload;

    public PushMessage(String payload) throws JSONException
    {
        JSONObject json = new JSONObject(payload);
        id = json.optString("i", null);
        customPayload = json.optString("c", null);
    }

    public String getId()
    {
        return id;
    }

    public String getCustomPayload()
    {
        return customPayload;
    }

    /**
     * @return the parameters of the _OPEN_PUSH event: the push id when there is one
     */
    public Map<String, Object> toEventParameters()
    {
        Map<String, Object> parameters = new HashMap<>();
        if (id != null)
        {
            parameters.put("i", id);
        }
        return parameters;
    }
}
