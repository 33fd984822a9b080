package com.batch.android;

import com.batch.android.request.response.OfferData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Class representing an Offer, containing features and / or resources.
 *
 */
@Keep
public final class Offer implements Serializable {

    /**
     * Internal usage
     */
    private static final long serialVersionUID = 1L;

    /**
     * List of the features contained in the offer
     */
    private List<Feature> features = new ArrayList<>();

    /**
     * List of the resources contained in the offer
     */
    private List<Resource> resources = new ArrayList<>();

    /**
     * List of the bundle references
     */
    private List<String> bundleReferences = new ArrayList<>();

    /**
     * Basic data
     */
    private OfferData offerData;

    /**
     * Construct a new Offer
     *
     * @param data Basic data of the Offer
     * @param features List of the {@link Feature} contained in this offer
     * @param resources List of the {@link Resource} contained in this offer
     * @param bundleReferences List of the bundle references
     */
    public Offer(OfferData data, List<Feature> features, List<Resource> resources, List<String> bundleReferences) {
        // The offer data is required because the reference and parameter getters read it without a
        // null check, so a null fails here rather than on first use.
        if (data == null) {
            throw new NullPointerException("offerData==null");
        }
        this.offerData = data;
        // A null or empty list leaves the field empty. Elements are copied into this offer's own
        // list, so the caller changing its list later has no effect here.
        if (features != null && !features.isEmpty()) {
            this.features.addAll(features);
        }
        if (resources != null && !resources.isEmpty()) {
            this.resources.addAll(resources);
        }
        if (bundleReferences != null && !bundleReferences.isEmpty()) {
            this.bundleReferences.addAll(bundleReferences);
        }
    }

    /**
     * Get the OfferData
     *
     * @return the OfferData
     */
    protected OfferData getOfferData() {
        return offerData;
    }

    /**
     * Get the Offer reference
     *
     * @return the offer reference
     */
    public String getOfferReference() {
        return offerData.getReference();
    }

    /**
     * Offer additional parameters
     *
     * @return an unmodifiable map of the additional parameters
     */
    public Map<String, String> getOfferAdditionalParameters() {
        // This is a read-only view over the data's map, so callers cannot modify it. A null map
        // throws a NullPointerException here.
        return Collections.unmodifiableMap(offerData.getParameters());
    }

    /**
     * Check if the offer contains one or more bundles
     *
     * @return true if the offer contains one or more bundles
     */
    public boolean hasBundles() {
        return !bundleReferences.isEmpty();
    }

    /**
     * Get the bundle references contained in this offer
     *
     * @return a unmodifiable list of bundle references
     */
    public List<String> getBundleReferences() {
        return Collections.unmodifiableList(bundleReferences);
    }

    /**
     * Check if your offer contains one or more features
     *
     * @return true if your offer contains one or more features
     */
    public boolean hasFeatures() {
        return !features.isEmpty();
    }

    /**
     * Check if your offer contains a certain feature
     *
     * @param reference a feature reference
     * @return true if your offer contains this feature
     */
    public boolean containsFeature(String reference) {
        for (Feature f : features) {
            // Matching is exact and case-sensitive. A null argument never matches.
            if (f.getReference().equals(reference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the list of all the features
     *
     * @return a unmodifiable list of features (empty list when the offer does not have any feature)
     */
    public List<Feature> getFeatures() {
        return Collections.unmodifiableList(features);
    }

    /**
     * Check if the offer has resources
     *
     * @return true if the offer has resources
     */
    public boolean hasResources() {
        return !resources.isEmpty();
    }

    /**
     * Check if your offer contains a certain resource
     *
     * @param reference a resource reference
     * @return true if your offer contains this resource
     */
    public boolean containsResource(String reference) {
        for (Resource r : resources) {
            if (r.getReference().equals(reference)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the list of all the resources
     *
     * @return a unmodifiable list of resources (empty list when the offer does not have any resource)
     */
    public List<Resource> getResources() {
        return Collections.unmodifiableList(resources);
    }

    /**
     * Get the list of features and resources
     *
     * @return a list of items (empty list when the offer does not have any resource or feature)
     */
    public List<Item> getItems() {
        // Unlike the other getters, this returns a new list the caller may modify. Features come
        // before resources, so two features and three resources give five items, with the features
        // at indexes 0 and 1.
        List<Item> ret = new ArrayList<>(resources.size() + features.size());
        ret.addAll(features);
        ret.addAll(resources);
        return ret;
    }

    /**
     * Check if your offer contains a certain item (feature or resource)
     *
     * @param reference an item reference
     * @return true if your offer contains this item
     */
    public boolean containsItem(String reference) {
        // Features are searched first. A reference used by both a feature and a resource still
        // yields true.
        return (containsFeature(reference) ? true : containsResource(reference));
    }
}
