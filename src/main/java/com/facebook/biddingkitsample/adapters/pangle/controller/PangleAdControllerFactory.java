/*
 * Makes the Pangle controller for a slot type: 0 banner, 1 interstitial, 4 (and any other)
 * rewarded video.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;

/**
 * Hands out one shared factory whose make builds a new Pangle controller on every call, never a
 * cached one. The slot's bidding config and context go unchanged into its constructor.
 */
public class PangleAdControllerFactory {
    private static final PangleAdControllerFactory instance = new PangleAdControllerFactory();

    public static PangleAdControllerFactory getDefault() {
        return instance;
    }

    /**
     * adzType is compared with DAULocalConfig's constants. An unknown value, like the rewarded
     * type, lands in the default branch.
     */
    public BaseAdController make(int adzType, DAUBiddingConfig bidConfig, Context context) {
        switch (adzType) {
            case DAULocalConfig.ADS_TYPE_BANNER:
                return new PangleBannerAdController(context, bidConfig);
            case DAULocalConfig.ADS_TYPE_INTERS:
                return new PangleInterstitialAdController(context, bidConfig);
            default:
                return new PangleRewardedVideoAdController(context, bidConfig);
        }
    }
}
