/*
 * Reads a restore answer: the unlocked offers from "offers", each parsed with Response.parseOffer,
 * and the redeemed codes from "codes".
 */
package com.batch.android.request.response;

import com.batch.android.Offer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a restore: the offers held and the codes they came from
 */
public class RestoreResponse extends Response {
    RestoreResponse(JSONObject json) {
        super(json);
    }

    public List<Offer> getItems() throws JSONException {
        List<Offer> ret = new ArrayList<>();
        // getJSONArray throws JSONException when "offers" is missing, and any offer that fails to
        // parse fails the whole list.
        JSONArray offers = json.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            ret.add(parseOffer(offers.getJSONObject(i)));
        }
        return ret;
    }

    public List<String> getCodes() throws JSONException {
        List<String> ret = new ArrayList<>();
        // "codes" is required in the same way; an empty array gives an empty list.
        JSONArray codes = json.getJSONArray("codes");
        for (int i = 0; i < codes.length(); i++) {
            ret.add(codes.getString(i));
        }
        return ret;
    }
}
