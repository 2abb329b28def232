/*
 * What an ads manager offers the game: a banner, interstitial slots (the regular one and the
 * in-play one), a rewarded video and an inserted video, the activity lifecycle and config updates.
 */
package com.jh.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;

import java.util.Map;

/**
 * Abstract contract an ads manager fills in for the game: a banner, a regular and an in-play
 * interstitial, a rewarded and an inserted video, each with an init call that takes the slot
 * config, a context and the listener the game hears through, plus load, show and readiness calls.
 * It also relays activity lifecycle events, back presses, configuration changes and activity
 * results. Every member is abstract except reSetConfig, whose empty body lets a subclass ignore
 * config updates. DbtAdSdkManager reaches an implementation through
 * DAUAdsManagerDBT.getInstance().
 */
public abstract class DAUAdsManagerBase {
    public abstract void initBanner(DAUBannerConfig config, Context context, DAUBannerListener listener);

    /**
     * Three banner overloads: alignment alone, then a high-memory flag added, then a top Y
     * position added; DbtAdSdkManager calls the two-argument form.
     */
    public abstract void showBanner(int align);

    public abstract void showBanner(int bannerAlign, boolean isHighMemorySDK);

    public abstract void showBanner(int bannerAlign, boolean isHighMemorySDK, int mBannerTopY);

    public abstract void hiddenBanner();

    public abstract void initInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener);

    public abstract void initGamePlayInterstitial(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener);

    public abstract void loadInterstitial();

    public abstract void loadGamePlayInterstitial();

    /**
     * The place string given here is the same kind that the matching ready check takes, so a
     * caller can check and show for one place.
     */
    public abstract void showInterstitial(String place);

    public abstract void showGamePlayInterstitial(String place);

    public abstract boolean isInterstitialReady(String place);

    public abstract boolean isGamePlayInterstitialReady(String place);

    public abstract void initVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener);

    public abstract void loadVideo();

    public abstract void showVideo();

    public abstract boolean isVideoReady();

    /**
     * Report hooks for the rewarded video's request, return and click; the inserted video has its
     * own matching set below.
     */
    public abstract void reportVideoRequest();

    public abstract void reportVideoBack();

    public abstract void reportVideoClick();

    public abstract void initInsertVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener);

    public abstract void loadInsertVideo();

    public abstract void showInsertVideo();

    public abstract boolean isInsertVideoReady();

    public abstract void reportInsertVideoRequest();

    public abstract void reportInsertVideoBack();

    public abstract void reportInsertVideoClick();

    public abstract void resume(Context context);

    public abstract void pause(Context context);

    public abstract void StarActResume();

    public abstract void StarActPause();

    public abstract void stop(Context context);

    public abstract boolean onBackPressed();

    public abstract void onConfigurationChanged(Context context, Configuration newConfig);

    public abstract void initApplication(Application mApplication);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Managers push the new slot configs into their controllers; nothing is kept here. */
    public void reSetConfig(Map<String, DAUAdzBaseConfig> mConfigMap) {
    }
}
