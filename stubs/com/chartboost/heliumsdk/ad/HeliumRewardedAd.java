/* Stand-in for Helium's HeliumRewardedAd (see HeliumFullscreenAd). */
package com.chartboost.heliumsdk.ad;

import android.content.Context;

public class HeliumRewardedAd extends HeliumFullscreenAd {
    public HeliumRewardedAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        super(context, placementName, listener);
    }

    @Override
    protected boolean rewarded() {
        return true;
    }
}
