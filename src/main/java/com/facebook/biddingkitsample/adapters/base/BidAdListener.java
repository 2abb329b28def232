/*
 * What a bid ad controller tells its adapter, and the adapter its bid controller.
 */
package com.facebook.biddingkitsample.adapters.base;

public interface BidAdListener {
    void onAdRequest();

    void onAdBidAuction();

    void onAdBidPrice(int platId);

    void onAdLoaded();

    void onAdLoadFailed();

    void onAdShow();

    void onAdClick();

    void onAdCompleted();

    void onAdShowFailed(String reason);

    void onAdClosed();

    void onAdRewarded(String reward);
}
