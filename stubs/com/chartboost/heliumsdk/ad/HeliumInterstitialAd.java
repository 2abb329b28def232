/* Stand-in for Helium's HeliumInterstitialAd (see HeliumFullscreenAd). */
package com.chartboost.heliumsdk.ad;

import android.content.Context;

public class HeliumInterstitialAd extends HeliumFullscreenAd {
    public HeliumInterstitialAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super(context, placementName, listener);
    }

    @Override
    protected boolean rewarded() {
        return false;
    }
}
