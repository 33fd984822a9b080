/*
 * Serializable holder for an offer's reference and its string parameters, built by
 * Response.parseOffer.
 */
package com.batch.android.request.response;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic data of an offer: its reference and its additional parameters.
 */
public final class OfferData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String reference;

    private HashMap<String, String> parameters = new HashMap<>();

    public OfferData(String reference, Map<String, String> parameters)
    {
        this.reference = reference;
        if (parameters != null)
        {
            // The given map's entries are copied into this object's map; null leaves it empty.
            this.parameters.putAll(parameters);
        }
    }

    public String getReference()
    {
        return reference;
    }

    public Map<String, String> getParameters()
    {
        // Returns the held map itself, not a copy or a read-only view.
        return parameters;
    }
}
