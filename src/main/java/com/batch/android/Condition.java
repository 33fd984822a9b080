/*
 * Converts offer conditions to and from JSON arrays of objects that each hold an "id" and a
 * "value".
 */
package com.batch.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A condition of an offer (a rule id and, when it has one, its value)
 */
public final class Condition {
    private String id;
    private String value;

    public Condition(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public static JSONArray toJSON(List<Condition> conditions) throws JSONException {
        JSONArray array = new JSONArray();
        for (Condition c : conditions) {
            // A null value leaves "value" out of the object, because JSONObject.put removes the
            // key when given null; fromJSON reads the missing key back as null.
            array.put(new JSONObject().put("id", c.id).put("value", c.value));
        }
        return array;
    }

    public static List<Condition> fromJSON(JSONArray array) throws JSONException {
        List<Condition> ret = new ArrayList<>();
        // A null array gives an empty list rather than an exception. An element without "id"
        // throws JSONException.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ret.add(new Condition(o.getString("id"), o.isNull("value") ? null : o.getString("value")));
        }
        return ret;
    }
}
