/*
 * Checks that every deprecated ads call in Batch.Ads reports that no ad is there. Each load call
 * must answer through its failure callback with NO_AD_AVAILABLE, and each display call must run
 * its "no ad" callback and return false. One shared list records the answers in call order, so a
 * single equality check covers which callbacks ran and in what order.
 */
package com.batch.android;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The deprecated ads answer "no ad".
 */
@SuppressWarnings("deprecation")
public class AdsTest extends BatchTestBase
{
    @Test
    public void everyAdCallAnswersNoAd()
    {
        // The success callbacks add words the expected list lacks, so an ad reported as available
        // or ready fails the equality check below.
        final List<String> answers = new ArrayList<>();
        Activity activity = new Activity();
        BatchNativeAd ad = new BatchNativeAd("native");
        Batch.Ads.loadForPlacement("p", new BatchAdsListener()
        {
            public void onAdAvailableForPlacement(String placementID)
            {
                answers.add("available");
            }

            public void onFailToLoadAdForPlacement(String placementID, BatchAdsError error)
            {
                answers.add(placementID + " " + error);
            }
        });
        Batch.Ads.loadInterstitial("i", new BatchInterstitialListener()
        {
            public void onInterstitialReady(String placementID)
            {
                answers.add("ready");
            }

            public void onFailedToLoadInterstitial(String placementID, BatchAdsError error)
            {
                answers.add(placementID + " " + error);
            }
        });
        Batch.Ads.loadNativeAd(ad, new BatchNativeAdListener()
        {
            public void onAdReady(BatchNativeAd ad)
            {
                answers.add("ready");
            }

            public void onFailToLoadNativeAd(BatchNativeAd ad, BatchAdsError error)
            {
                // The native ad's state is part of the answer, so the test also checks that a
                // failed load leaves the ad NOT_LOADED.
                answers.add(ad.getPlacementReference() + " " + error + " " + ad.getState());
            }
        });
        Batch.Ads.display(activity, "p", () -> answers.add("no ad displayed"));
        Batch.Ads.displayInterstitial(activity, "i", () -> answers.add("no interstitial displayed"));

        // The expected order follows the calls above, and nothing waits before this check, so each
        // callback must already have run.
        assertEquals(asList("p NO_AD_AVAILABLE", "i NO_AD_AVAILABLE", "native NO_AD_AVAILABLE NOT_LOADED",
                "no ad displayed", "no interstitial displayed"), answers);
        // The query calls and the display calls without a callback must all give false as well.
        assertFalse(Batch.Ads.hasAdReadyForPlacement("p") || Batch.Ads.hasInterstitialReady("i")
                || Batch.Ads.display(activity, "p") || Batch.Ads.displayInterstitial(activity, "i"));
    }
}
