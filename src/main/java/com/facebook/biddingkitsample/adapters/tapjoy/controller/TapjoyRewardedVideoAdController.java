/*
 * Acts as the Tapjoy rewarded video controller. It keeps the listener passed to setAdListener, and
 * loadAd only reports onAdRequest to that listener. The bid is not read and no ad is fetched,
 * while showAd, setRootView and finishAd only log or do nothing.
 */
package com.facebook.biddingkitsample.adapters.tapjoy.controller;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;

/**
 * Tapjoy rewarded video ad controller.
 */
public class TapjoyRewardedVideoAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-TJRVideoController";
    private static final String FACEBOOK_MEDIATION = "facebook";
    private BidAdListener adapterBidAdListener;

    @Override
    public void setRootView(ViewGroup rootViewGroup) {

    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener = bidAdListener;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd");
        // The listener is optional; without one, loadAd only logs.
        if(adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd");
    }

    @Override
    public void finishAd() {

    }
}
