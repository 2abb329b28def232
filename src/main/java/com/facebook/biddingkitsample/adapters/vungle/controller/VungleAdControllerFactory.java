/*
 * Makes the Vungle controller for a bid format.
 */
package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.content.Context;

import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

/**
 * Hands out one shared factory whose make builds a new Vungle controller on each call, passing the
 * config and context to its constructor.
 */
public class VungleAdControllerFactory {
    private static final VungleAdControllerFactory instance = new VungleAdControllerFactory();

    public static VungleAdControllerFactory getDefault() {
        return instance;
    }

    public BaseAdController make(VungleAdFormat format, DAUBiddingConfig bidConfig, Context context) {
        // The format must not be null, since a switch on a null enum throws. Any format other than
        // BANNER or INTERSTITIAL gets rewarded video.
        switch (format) {
            case BANNER:
                return new VungleBannerAdController(context, bidConfig);
            case INTERSTITIAL:
                return new VungleInterstitialAdController(context, bidConfig);
            default:
                return new VungleRewardedVideoAdController(context, bidConfig);
        }
    }
}
