package com.batch.android;

/**
 * A feature an {@link Offer} unlocks, with an optional value.
 */
@Keep
public class Feature extends Item
{
    private static final long serialVersionUID = 1L;

    private String value;

    public Feature(String reference, String type, String value)
    {
        super(reference, type);
        this.value = value;
    }

    /**
     * @return the feature's value, or null if it has none
     */
    public String getValue()
    {
        return value;
    }
}
