/*
 * A bid listener that ignores every event; slot controllers override the ones the game hears of.
 */
package com.jh.controllers;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;

class SlotBidListener implements BidAdListener {
    public void onAdRequest() {
    }

    public void onAdBidAuction() {
    }

    public void onAdBidPrice(int platId) {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdShow() {
    }

    public void onAdClick() {
    }

    public void onAdCompleted() {
    }

    public void onAdShowFailed(String reason) {
    }

    public void onAdClosed() {
    }

    public void onAdRewarded(String reward) {
    }
}
