/* Stand-in for the Vungle SDK's RewardedAdListener (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
