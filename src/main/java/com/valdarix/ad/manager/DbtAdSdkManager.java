/*
 * The ads manager as the game and the ad test panel use it: start the requests, show or hide the
 * banner, show an interstitial or a video at once.
 */
package com.valdarix.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;

public class DbtAdSdkManager {
    private static final DbtAdSdkManager instance = new DbtAdSdkManager();

    public static DbtAdSdkManager getInstance() {
        return instance;
    }

    private DAUAdsManagerBase ads() {
        return DAUAdsManagerDBT.getInstance();
    }

    /** Loads the interstitial, in-play interstitial, video and inserted video slots. */
    public void startRequestAds(Activity act) {
        ads().loadInterstitial();
        ads().loadGamePlayInterstitial();
        ads().loadVideo();
        ads().loadInsertVideo();
    }

    public void showBanner(int align, boolean isHighMemorySDK) {
        ads().showBanner(align, isHighMemorySDK);
    }

    public void hiddenBanner() {
        ads().hiddenBanner();
    }

    public void showInterstitialAtOnce(String place) {
        ads().showInterstitial(place);
    }

    /** Index 0 plays the rewarded video, 1 the inserted video. */
    public void showVideo(Context context, int index) {
        if (index == 1) {
            ads().showInsertVideo();
        } else {
            ads().showVideo();
        }
    }
}
