/*
 * Makes the Tapjoy controller for a bid format.
 */
package com.facebook.biddingkitsample.adapters.tapjoy.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;

/**
 * Hands out one shared factory whose make builds a new Tapjoy controller on each call.
 */
public class TapjoyAdControllerFactory {
    private static final TapjoyAdControllerFactory instance = new TapjoyAdControllerFactory();

    public static TapjoyAdControllerFactory getDefault() {
        return instance;
    }

    public BaseAdController make(TapjoyAdFormat format, Context context) {
        // Only INTERSTITIAL gets the interstitial controller. Every other format, null included,
        // gets rewarded video.
        return format == TapjoyAdFormat.INTERSTITIAL ? new TapjoyInterstitialAdController() : new TapjoyRewardedVideoAdController();
    }
}
