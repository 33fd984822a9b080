/*
 * Unit tests of Offer, built from an OfferData, a feature list and a resource list, with no server
 * or Robolectric. They check that the offer keeps its own copy of the features, lists items as
 * features then resources, looks items up by exact, case-sensitive reference, gives out read-only
 * lists, and refuses null data.
 */
package com.batch.android;

import com.batch.android.request.response.OfferData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The offers model.
 */
public class OfferTest
{
    @Test
    public void anOfferHoldsCopiesOfItsFeaturesThenResources()
    {
        List<Feature> features = new ArrayList<>(asList(new Feature("PRO", "feature", "on")));
        Offer offer = new Offer(new OfferData("O1", Collections.singletonMap("k", "v")), features,
                asList(new Resource("GEMS", "resource", 5)), null);
        // Clearing the caller's list after construction must leave the offer's features intact.
        features.clear();

        assertEquals("O1", offer.getOfferReference());
        assertEquals("v", offer.getOfferAdditionalParameters().get("k"));
        assertEquals("on", offer.getFeatures().get(0).getValue());
        assertEquals("PRO", offer.getItems().get(0).getReference());
        assertEquals("GEMS", offer.getItems().get(1).getReference());
        // "pro" is not found while "PRO" is, so lookup is case-sensitive.
        assertTrue(offer.containsItem("GEMS") && offer.containsItem("PRO") && !offer.containsItem("pro"));
        assertFalse(offer.hasBundles());
        try
        {
            offer.getFeatures().clear();
            fail("features are read-only");
        }
        catch (UnsupportedOperationException expected)
        {
        }
        try
        {
            // Null OfferData must throw NullPointerException; the other arguments are null here
            // too.
            new Offer(null, null, null, null);
            fail("an offer needs its data");
        }
        catch (NullPointerException expected)
        {
        }
    }
}
