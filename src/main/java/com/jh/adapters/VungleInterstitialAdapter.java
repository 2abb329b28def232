/*
 * Adapts Vungle interstitial ads to the DAU interstitial adapter contract. A request parses the
 * app and placement ids and asks VungleInitManager to initialise the SDK. Once that succeeds, it
 * builds and loads a new InterstitialAd whose listener turns SDK events into the base class's
 * notify calls. Showing runs on the activity's UI thread and plays only when the ad reports it can
 * play.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

public class VungleInterstitialAdapter extends DAUInterstitialAdapter {


    public final static int ADPLAT_ID = 111;
    private InterstitialAd mInterstitialAd;
    /**
     * Set on each request and read later by loadAd when the ad object is built.
     */
    private String placementId = null;


    public VungleInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
                                           DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(ctx, adzConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals needs at least two comma-separated values, app id then placement id; for
        // example "app,place" gives appId app and placementId place, and any extra values are
        // ignored.
        final String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        String appId = adIds[0];
        placementId = adIds[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        // The Activity cast is only reached after the null check; true below means initialisation
        // was started, with the load result arriving later.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Loading starts from the init success callback, so the placementId set above must still
        // be current then.
        VungleInitManager.getInstance().initSDK(ctx, appId, new AppBaseInitManager.OnInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                loadAd();
            }

            @Override
            public void onInitFail(Object object) {
                notifyRequestAdFail("init fail");
            }
        });
        return true;
    }

    //加载vungle广告
    private void loadAd() {
        //创建插屏广告 Step 1
        mInterstitialAd = new InterstitialAd(ctx,placementId,new AdConfig());
        // Every load replaces any earlier ad object. The listener reports load as request success,
        // impression as show, end as close, click as click, a load failure as request failure and
        // a play failure as a close.
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(BaseAd baseAd) {
                log("onAdLoad ");
                notifyRequestAdSuccess();
            }
            @Override
            public void onAdStart(BaseAd baseAd) {}
            @Override
            public void onAdImpression(BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }
            @Override
            public void onAdEnd(BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }
            @Override
            public void onAdClicked(BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }
            @Override
            public void onAdLeftApplication(BaseAd baseAd) {}
            @Override
            public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }
            @Override
            public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
                log("onAdFailedToPlay " + vungleError.getErrorMessage());
                notifyCloseAd();
            }
        });
        // Step 2
        mInterstitialAd.load(null);
    }

    /**
     * 显示插屏广告
     */
    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isLoaded is checked again on the UI thread so play is only called on an ad that
                // can still play.
                if (isLoaded() ) { // 检查广告准备情况
                    mInterstitialAd.play(ctx);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // Loaded means an ad object exists and the SDK says it can play now, not merely that
        // onAdLoaded fired.
        return mInterstitialAd != null &&  mInterstitialAd.canPlayAd() ;
    }

    @Override
    public void onFinishClearCache() {
        // Cleanup only logs; the current ad object is kept.
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // A timeout only logs and leaves the ad object untouched.
        log(" requestTimeOut 超时");
    }

    private void log(String msg) {
        // The tag is built from this adapter's platId on each call.
        String logTag = adPlatConfig.platId + "------Vungle Interstitial ";
        DAULogger.LogDByDebug(logTag + msg);
    }
}
