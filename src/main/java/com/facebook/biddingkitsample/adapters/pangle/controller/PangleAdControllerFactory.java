/*
 * Makes the Pangle controller for a slot type: 0 banner, 1 interstitial, 4 (and any other)
 * rewarded video.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;

public class PangleAdControllerFactory {
    private static final PangleAdControllerFactory instance = new PangleAdControllerFactory();

    public static PangleAdControllerFactory getDefault() {
        return instance;
    }

    public BaseAdController make(int adzType, DAUBiddingConfig bidConfig, Context context) {
        switch (adzType) {
            case 0:
                return new PangleBannerAdController(context, bidConfig);
            case 1:
                return new PangleInterstitialAdController(context, bidConfig);
            default:
                return new PangleRewardedVideoAdController(context, bidConfig);
        }
    }
}
