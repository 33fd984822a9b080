/*
 * Checks what Batch.Unlock does with a code carried by the start intent, and what redeem and
 * restore do before Batch has started. Each test collects listener answers in one shared list and
 * compares its text form, so the order in which answers are added matters. The start and
 * request-counting helpers and the offer field, which one test sets before starting, belong to
 * BatchTestBase.
 */
package com.batch.android;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/**
 * Unlock module: the code of the start intent goes to the URL listener, or is redeemed with the
 * offer given to the unlock listener; redeem and restore while stopped fail at once.
 */
public class UnlockModuleTest extends BatchTestBase
{
    /**
     * The unlock listener's answer is awaited with waitFor, so it may arrive on another thread; a
     * CopyOnWriteArrayList keeps those adds visible, and its toString gives the "[a, b]" text the
     * assertions compare.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    private static Intent link(String code)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("app://open?batchcode=" + code));
    }

    @Test
    public void aStartIntentCodeGoesToTheUrlListenerWhenSet() throws Exception
    {
        Batch.Unlock.setURLListener(answers::add);
        start("KEY", link("LINK1"));
        assertEquals(1, sent("\"_START\""));
        // With a URL listener set, the code is handed over as it stands and no CODE request is
        // made.
        assertEquals("[LINK1]", answers.toString());
        assertEquals(0, count("\"CODE\""));
    }

    @Test
    public void otherwiseItIsRedeemedAndTheOfferReachesTheUnlockListener() throws Exception
    {
        offer = new JSONObject("{\"reference\":\"OFFER1\",\"features\":[{\"reference\":\"PRO\"}],\"resources\":[{\"reference\":\"GEMS\",\"quantity\":5}]}");
        Batch.Unlock.setUnlockListener(o -> answers.add(o.getOfferReference() + " " + o.containsFeature("PRO") + " " + o.getResources().get(0).getQuantity()));
        start("KEY", link("LINK2"));
        // Redemption goes through the request queue, so the test waits for the listener's one
        // answer before reading the list.
        waitFor(() -> answers.size() == 1);
        // The text is the offer reference, whether feature PRO is present, and the first
        // resource's quantity, all taken from the offer JSON set above.
        assertEquals("[OFFER1 true 5]", answers.toString());
        assertEquals(1, count("\"CODE\""));
    }

    @Test
    public void redeemAndRestoreWhileStoppedFailAtOnce()
    {
        Batch.Unlock.redeemCode("C", new BatchCodeListener()
        {
            public void onRedeemCodeSuccess(String code, Offer contents)
            {
                answers.add("success");
            }

            public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo details)
            {
                answers.add(code + " " + reason);
            }
        });
        Batch.Unlock.restore(new BatchRestoreListener()
        {
            public void onRestoreSucceeded(List<Offer> offers)
            {
                answers.add("restored");
            }

            public void onRestoreFailed(FailReason reason)
            {
                answers.add(reason);
            }
        });
        // No waiting is done, so both failures are reported synchronously with UNEXPECTED_ERROR;
        // only the redeem failure carries its code, C.
        assertEquals("[C UNEXPECTED_ERROR, UNEXPECTED_ERROR]", answers.toString());
    }
}
