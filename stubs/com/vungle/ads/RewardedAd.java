/* Stand-in for the Vungle SDK's RewardedAd (the ad SDK is not rebuilt here). */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    protected void finishPlay() {
        if (listener instanceof RewardedAdListener) {
            ((RewardedAdListener) listener).onAdRewarded(this);
        }
    }
}
