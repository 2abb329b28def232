/* Stand-in for Pangle's PAGRewardedAd: a house ad (see PAGHouseAd). */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.PAGHouseAd;

public class PAGRewardedAd extends PAGHouseAd {
    private PAGRewardedAdInteractionListener listener;
    private boolean shown;

    /**
     * This stub ignores the placement id and request and always delivers an ad, while Pangle loads
     * from its servers and may call onError.
     */
    public static void loadAd(String placementId, PAGRewardedRequest request, final PAGRewardedAdLoadListener loadListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoaded(new PAGRewardedAd());
            }
        });
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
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
                        listener.onUserEarnedReward(new PAGRewardItem("reward", 1));
                listener.onAdDismissed();
            }
        });
    }
}
