package com.batch.android;

/**
 * A redeemed code: the offer it unlocked and the server's status
 */
final class UnlockCodeResult {
    private Offer offer;
    private ResponseStatus status;

    UnlockCodeResult(Offer offer, ResponseStatus status) {
        this.offer = offer;
        this.status = status;
    }

    Offer getOffer() {
        return offer;
    }
}
