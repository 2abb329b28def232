/*
 * Interstitial adapter for Chartboost. startRequestAd reads an app id, signature and placement
 * from adIdVals. It makes sure Chartboost is initialized, and if not, it starts initialization and
 * fails this request. Otherwise it creates and caches a new Interstitial. The shared callback
 * turns Chartboost events into the base class's notify calls. The isRequest and isNotifyClose
 * flags suppress repeated load-success and close notifications, and both the request path and
 * onFinishClearCache reset them. The context is always cast to Activity, both to check isFinishing
 * and to run show on its UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ClickEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 * ChartBoost 插屏广告
 */
public class ChartBoostInterstitialAdapter extends DAUInterstitialAdapter {
    public static final int ADPLAT_ID = 709;

    /**
     * Rebuilt from adPlatConfig.platId on every log call.
     */
    private static String TAG = ADPLAT_ID+"------ChartBoost Inters ";
    /**
     * Ensures the close is reported at most once per request.
     */
    private boolean isNotifyClose = false;

    private Interstitial chartboostInterstitial;

    private String pid;

    /**
     * Ensures load success is reported at most once per request.
     */
    private boolean isRequest = false;
    public ChartBoostInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig adPlatConfig,
                                         DAUInterstitialCoreListener adListener) {
        super(ctx, config, adPlatConfig, adListener);

    }

    @Override
    public boolean startRequestAd(){
        log(" 广告开始");

        // For "A,S,P", the app id is A, the signature is S and the placement is P. Fewer than
        // three parts fail the request, and any extra parts are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        isNotifyClose = false;
        isRequest = false;
        //初始化 Chartboost

        if (ids.length < 3){
            return false;
        }
        String appId  = ids[0];
        String appSignature  = ids[1];
        pid  = ids[2];
        log("appid : " + appId);
        log("appSignature : " + appSignature);
        log(" pid : " + pid);


        // Evaluates isFinishing only after the null check on ctx has passed.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature) || TextUtils.isEmpty(pid)  || ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // The request fails while the SDK is not started. A later request, made after
        // initialization completes, can proceed.
        if (!ChartBoostInitManager.getInstance().isInit()) {
            ChartBoostInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals,null);
            return false;
        }

        // A new Interstitial is made on every request and replaces the previous one.
        chartboostInterstitial = new Interstitial(pid, interstitialCallback,null);
        chartboostInterstitial.cache();

        return true;
    }

    private InterstitialCallback interstitialCallback = new InterstitialCallback() {

        @Override
        public void onAdDismiss(DismissEvent dismissEvent) {
            if(isNotifyClose){
                return;
            }
            log("关闭广告");
            isNotifyClose = true;
            notifyCloseAd();

        }

        @Override
        public void onAdLoaded(CacheEvent cacheEvent, CacheError e) {
            log("onAdLoaded " + cacheEvent + " " + e);

            // If the activity is gone, the load result is dropped and no success or failure is
            // reported.
            if (ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            if (e == null) {

                if(isRequest){
                    log("请求成功 重复触发");
                    return;
                }
                isRequest = true;
                log("请求成功");
                notifyRequestAdSuccess();
            } else {
                if (ctx != null && !((Activity)ctx).isFinishing()) {
                    String msg = "";
                    if(e != null && e.getException() != null)
                    {
                        msg = e.getException().getMessage();
                    }
                    // A failure is always reported with code 0, plus the exception message or an
                    // empty string.
                    log("请求失败 load error code:" + 0 + " " + msg);
                    notifyRequestAdFail("location:" + 0 + " " + msg);
                }
            }
        }

        @Override
        public void onAdRequestedToShow(ShowEvent showEvent) {

        }

        @Override
        public void onAdShown(ShowEvent showEvent, ShowError showError) {
            log("onAdShown :" + showEvent  + " " + showError);
            // A show error is reported with code 0 and the exception message when there is one.
            if(showError != null){
                String msg = "";
                if(showError != null && showError.getException() != null)
                {
                    msg = showError.getException().getMessage();
                }
                notifyShowAdError(0, msg);
            }else{
                notifyShowAd();
            }

        }

        @Override
        public void onAdClicked(ClickEvent clickEvent, ClickError clickError) {
            log("点击广告");
            notifyClickAd();
        }

        @Override
        public void onImpressionRecorded(ImpressionEvent impressionEvent) {
            log(" onImpressionRecorded");

        }
    };

    @Override
    public void startShowAd() {
        log(" showAd");

        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays null until a request has passed every check, so show does nothing before
                // that.
                if(chartboostInterstitial != null){
                    chartboostInterstitial.show();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isLoaded() {
        // Defers to the SDK's own cache state rather than to the isRequest flag.
        if(chartboostInterstitial == null){
            return false;
        }
        log("isLoad: " + chartboostInterstitial.isCached());
        return chartboostInterstitial.isCached();
    }

    @Override
    public void onFinishClearCache() {

        // When the activity is finishing, the duplicate-notification flags are left unchanged.
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        log(" onFinishClearCache");

        isNotifyClose = false;

        isRequest = false;
    }

    private void log(String str) {

        TAG = adPlatConfig.platId + " ------ChartBoost Inters ";
        DAULogger.LogDByDebug(TAG + str);
    }
}
