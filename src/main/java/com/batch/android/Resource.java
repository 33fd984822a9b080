package com.batch.android;

/**
 * Class representing a resource (numeric value attached to an {@link Item})
 * 
 *
 */
@Keep
public class Resource extends Item {
    /**
     * Internal usage
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amount of resources
     */
    private int quantity;

    /**
     * Construct a new Resource
     * 
     * @param itemRef reference item
     * @param itemType type of the reference item
     * @param quantity amount
     */
    public Resource(String itemRef, String itemType, int quantity) {
        super(itemRef, itemType);
        // The quantity is stored as given with no range check, so zero and negative amounts are
        // kept.
        this.quantity = quantity;
    }

    /**
     * Get the amount
     * 
     * @return the amount
     */
    public int getQuantity() {
        return quantity;
    }
}
