package com.batch.android.request.response;

import com.batch.android.Condition;
import com.batch.android.Offer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Answer to a code: its status, the offer it unlocks, or the conditions it waits for
 */
public class CodeResponse extends Response {
    CodeResponse(JSONObject json) {
        super(json);
    }

    public boolean hasContent() {
        return json.optJSONObject("offer") != null;
    }

    /**
     * @return the offer the code unlocks
     */
    public Offer getOffer() throws JSONException {
        return parseOffer(json.getJSONObject("offer"));
    }

    public boolean hasConditions() {
        return json.optJSONArray("conditions") != null && json.optJSONArray("conditions").length() > 0;
    }

    public List<Condition> getConditions() throws JSONException {
        return Condition.fromJSON(json.optJSONArray("conditions"));
    }
}
