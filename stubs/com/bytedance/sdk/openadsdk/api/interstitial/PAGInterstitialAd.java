/* Stand-in for Pangle's PAGInterstitialAd: a house ad (see PAGHouseAd). */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGHouseAd;

public class PAGInterstitialAd extends PAGHouseAd {
    private PAGInterstitialAdInteractionListener listener;
    private boolean shown;

    /**
     * Always loads, ignoring the placement id and request; onAdLoaded runs on a later main-looper
     * turn.
     */
    public static void loadAd(String placementId, PAGInterstitialRequest request, final PAGInterstitialAdLoadListener loadListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoaded(new PAGInterstitialAd());
            }
        });
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        play(new Runnable() {
            public void run() {
                listener.onAdShowed();
            }
        }, new Runnable() {
            public void run() {
                listener.onAdDismissed();
            }
        });
    }
}
