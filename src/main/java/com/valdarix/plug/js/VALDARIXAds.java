/*
 * The ads of the JS game: sets up the ads manager's slots from the ad config (banner, interstitial,
 * rewarded video, as the game asks), shows and hides them, keeps the least time between two
 * interstitials, and sends what happens to the game through VALDARIXPlug's callbacks.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.sdk.DAUAdzManager;

/**
 * Singleton facade over the DBT ads manager. The kept activity, the interval and the last-shown
 * time are plain fields, shared by the game's calls and the listener callbacks below.
 */
public class VALDARIXAds {
    /**
     * Payload for callbacks that carry no data. Every banner and interstitial event sends this
     * empty JSON object.
     */
    private static final String EMPTY = "{}";
    private static final VALDARIXAds instance = new VALDARIXAds();
    private Activity activity;
    /**
     * Least gap between interstitials, in milliseconds. It stays 0 until setTimeInterval is
     * called, and with 0 the check in showInters never holds an ad back.
     */
    private long timeIntervalMs;
    /**
     * Elapsed-realtime stamp of the last interstitial shown, set in intersListener.onShowAd. A
     * value of 0 means none has been shown yet, so the first request always goes through.
     */
    private long lastIntersShown;

    public static VALDARIXAds getInstance() {
        return instance;
    }

    /**
     * Each call looks up DAUAdsManagerDBT's singleton afresh rather than keeping a reference.
     */
    private DAUAdsManagerBase ads() {
        return DAUAdsManagerDBT.getInstance();
    }

    /**
     * Keeps the activity for onDestory and starts the manager on the application. It then sets up
     * each slot only when the game asked for it and the local config holds a config for that slot.
     */
    public void initAds(Activity act, boolean splash, boolean banner, boolean interstitial, boolean video, boolean nativeAd) {
        activity = act;
        ads().initApplication(act.getApplication());
        DAUAdzManager slots = DAUAdzManager.getInstance();
        DAUAdzBaseConfig bannerConfig = slots.getConfig(DAULocalConfig.ADS_TYPE_BANNER);
        // instanceof is also false for null, so a missing banner config leaves the banner quietly
        // unset with no error.
        if (banner && bannerConfig instanceof DAUBannerConfig) {
            ads().initBanner((DAUBannerConfig) bannerConfig, act, bannerListener);
        }
        // Interstitial and video both take the config at index 0 of their type.
        DAUInterstitialConfig intersConfig = slots.getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, 0);
        if (interstitial && intersConfig != null) {
            ads().initInterstitial(intersConfig, act, intersListener);
        }
        DAUVideoConfig videoConfig = slots.getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 0);
        if (video && videoConfig != null) {
            ads().initVideo(videoConfig, act, videoListener);
        }
    }

    public void showBanner(int pos) {
        ads().showBanner(pos);
    }

    public void hideBanner() {
        ads().hiddenBanner();
    }

    public boolean isInterstitialReady(String location) {
        return ads().isInterstitialReady(location);
    }

    /** Shown only when the time interval has passed since the last interstitial. */
    public void showInters(String location) {
        // Example: the interval is 30 s (30000 ms) and the last ad was shown at elapsed 100000. A
        // call at 120000 gives 20000 < 30000 and returns without any callback; a call at 130000
        // goes on. elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
        if (lastIntersShown > 0 && SystemClock.elapsedRealtime() - lastIntersShown < timeIntervalMs) {
            return;
        }
        ads().showInterstitial(location);
    }

    /** The least seconds between two interstitials. */
    public void setTimeInterval(int seconds) {
        // The long literal makes the multiplication run in long, so large second counts do not
        // overflow int.
        timeIntervalMs = seconds * 1000L;
    }

    public void playVideoAds() {
        ads().showVideo();
    }

    public boolean isVideoReady() {
        return ads().isVideoReady();
    }

    public void onDestory() {
        // Skipped when initAds never ran. The manager is stopped with the same activity it was set
        // up with.
        if (activity != null) {
            ads().stop(activity);
        }
    }

    /**
     * Passes the host activity's results on to the ads manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ads().onActivityResult(requestCode, resultCode, data);
    }

    private final DAUBannerListener bannerListener = new DAUBannerListener() {
        public void onReceiveAdSuccess() {
        }

        public void onReceiveAdFailed(String error) {
        }

        // Banner load success and failure are not reported; only show, click and close reach the
        // game.
        public void onShowAd() {
            VALDARIXPlug.onBannerShowCallback(EMPTY);
        }

        public void onClickAd() {
            VALDARIXPlug.onBannerClickCallback(EMPTY);
        }

        public void onCloseAd() {
            VALDARIXPlug.onBannerCloseCallback(EMPTY);
        }
    };

    private final DAUInterstitialListener intersListener = new DAUInterstitialListener() {
        public void onReceiveAdSuccess() {
        }

        public void onReceiveAdFailed(String error) {
        }

        public void onShowAd() {
            // Stamped when the ad is actually shown, not when showInters asks for it. A request
            // that never ends in a shown ad therefore does not start the interval.
            lastIntersShown = SystemClock.elapsedRealtime();
            VALDARIXPlug.onInterstitialShowCallback(EMPTY);
        }

        public void onClickAd() {
            VALDARIXPlug.onInterstitialClickCallback(EMPTY);
        }

        public void onCloseAd() {
            VALDARIXPlug.onInterstitialCloseCallback(EMPTY);
        }
    };

    private final DAUVideoListener videoListener = new DAUVideoListener() {
        public void onVideoAdLoaded() {
        }

        public void onVideoAdFailedToLoad(String error) {
        }

        public void onVideoStarted() {
        }

        public void onVideoCompleted() {
        }

        // The reward string is not passed on; the game always receives code 0.
        public void onVideoRewarded(String reward) {
            VALDARIXPlug.onVideoRewardedCallback("{\"code\":0}");
        }

        public void onVideoAdClosed() {
        }

        public void onVideoAdClicked() {
        }
    };
}
