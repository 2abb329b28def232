/* Told the bid tokens that the token bidders need; null where a network gives none. */
package com.facebook.biddingkitsample.adapters.base;

public interface BidTokenCallback {
    void onBidTokenReady(String applovinToken, String facebookToken);
}
