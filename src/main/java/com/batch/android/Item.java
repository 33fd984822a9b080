package com.batch.android;

import java.io.Serializable;

/**
 * An item an {@link Offer} unlocks: a {@link Feature} or a {@link Resource}.
 */
@Keep
public abstract class Item implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String reference;

    private String type;

    protected Item(String reference, String type)
    {
        this.reference = reference;
        this.type = type;
    }

    public String getReference()
    {
        return reference;
    }

    public String getType()
    {
        return type;
    }
}
