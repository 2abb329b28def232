/*
 * Wraps a Vungle rewarded video for the DAU video adapter layer. startRequestAd reads the app and
 * placement IDs from adPlatConfig.adIdVals, then asks VungleInitManager to start the SDK, and only
 * after a successful init does loadAd build a RewardedAd. placementId is stored by startRequestAd
 * and read later by loadAd, so a request must come first. The shared mRewardedAdListener turns SDK
 * events into the base class's notify calls, and startShowAd plays the ad on the UI thread only if
 * isLoaded still holds.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

public class VungleVideoAdapter extends DAUVideoAdapter {
    public static final int ADPLAT_ID = 111;
    private String placementId = null;
    private RewardedAd mRewardedAd ;

    public VungleVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener videoAdListener) {
        super(ctx, adzConfig, adPlatConfig, videoAdListener);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean startRequestAd() {
        // Expects "appId,placementId", so "a,b" gives appId a and placementId b, and any further
        // values are ignored; split drops trailing empty strings, so "a," yields one element and
        // the request is refused.
        String[] params = adPlatConfig.adIdVals.split(",");
        if (params.length < 2){
            return false;
        }

        String appId = params[0];
        placementId = params[1];
        log("广告开始 appId："+appId+" placementId:"+placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        // The cast requires ctx to be an Activity; a finishing Activity refuses the request before
        // any SDK work.
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }
        // Returning true only means the request started; the load result arrives later through
        // mRewardedAdListener.
        VungleInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object o) {
                loadAd();
            }

            @Override
            public void onInitFail(Object o) {
                notifyRequestAdFail("init fail");
            }
        });

        return true;
    }

    private void loadAd(){
        // Each load replaces any earlier RewardedAd, so isLoaded and play always refer to the
        // newest one.
        mRewardedAd = new RewardedAd(ctx, placementId, new AdConfig());
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(null);
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the Runnable, because the ad's state can change between
                // posting and running on the UI thread.
                if (isLoaded()){
                    mRewardedAd.play(ctx);
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
    }

    @Override
    public boolean isLoaded() {
        // False until a load has created mRewardedAd, and false again when the SDK reports it
        // cannot play.
        return null != mRewardedAd && mRewardedAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }
    private RewardedAdListener mRewardedAdListener =new RewardedAdListener(){

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            log("onAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
            log("onAdFailedToLoad " +adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdStart(BaseAd baseAd) {
        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        // A reward reports both completion and the reward, passing an empty reward string.
        @Override
        public void onAdRewarded(BaseAd baseAd) {
            log("onAdRewarded ");
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
            log("onAdFailedToPlay " +adError.getErrorMessage());
            // A failed play is reported as a close, not as a separate show error.
            notifyCloseVideoAd();
        }
    };
    private void log(String msg){
        // Prefixes the platform id so log lines from different platforms can be told apart.
        msg = adPlatConfig.platId+"------Vungle Video "+msg;
        DAULogger.LogDByDebug(msg);
    }
}
