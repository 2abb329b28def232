/* Stand-in for the Vungle SDK's InterstitialAd (the ad SDK is not rebuilt here). */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
