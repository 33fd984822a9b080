/*
 * Response built by Response.parse for CONDITIONAL_CODE; getContent reads the "offer" object as
 * CodeResponse.getOffer does.
 */
package com.batch.android.request.response;

import com.batch.android.Offer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer to a conditional code follow-up
 */
public class ConditionalCodeResponse extends CodeResponse {
    ConditionalCodeResponse(JSONObject json) {
        super(json);
    }

    public Offer getContent() throws JSONException {
        return getOffer();
    }
}
