/*
 * Adapts the Mintegral interstitial video SDK to the DAU interstitial adapter contract. A request
 * makes sure the SDK is initialised, then loads or reuses one video handler, and the handler's
 * listener turns SDK events into the base class's notify calls. Request and show both hop to the
 * activity's UI thread, so ctx must be an Activity. The handler, its listener and the isShow flag
 * are shared by the request, show and cleanup paths, and onFinishClearCache drops the handler so
 * the next load builds a new one.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

    public final static int ADPLAT_ID = 661;
    private static String TAG = ADPLAT_ID + "------Mintegral Video Inters ";
    /**
     * True from onAdShow until onAdClose; while it is set, startShowAd ignores further show calls.
     */
    private boolean isShow = false;

    /**
     * Created lazily on the first load and reused for later requests until onFinishClearCache
     * clears it.
     */
    private MBInterstitialVideoHandler videoHandler = null;

    public MintegralVideoInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig,
													DAUAdPlatDistribConfig adPlatConfig, DAUInterstitialCoreListener adsListener) {
        super(ctx, adzConfig, adPlatConfig, adsListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // The request is refused outright when AdmobManager.isUnderAndroid6 returns true, so no
        // SDK call is made there.
        if (AdmobManager.getInstance().isUnderAndroid6()) {
            return false;
        }

        // adIdVals must hold at least three comma-separated values in the order app id, app key,
        // unit id; for example "a,b,c" gives appid a, appkey b and unitid c, while "a,b" fails
        // here.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 3) {
            return false;
        }
        final String appid = adIds[0];
        final String appkey = adIds[1];
        final String unitid = adIds[2];
        log(" unitid: " + unitid);

        // ctx is checked for null before the Activity cast; an empty unit id or a finishing
        // activity fails at once, while true below only means the request was queued and the
        // outcome arrives through the listener.
        if (TextUtils.isEmpty(unitid) || ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化SDK
                if (MintegralManager.getInstance().isInit()){
                    loadVideo(unitid);
                }else {
                    MintegralManager.getInstance().initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadVideo(unitid);
                        }
                    });
                }

            }
        });

        return true;
    }

    private void loadVideo(String unitId){
        if (videoHandler == null){
            videoHandler = new MBInterstitialVideoHandler(ctx, "", unitId);
            videoHandler.setInterstitialVideoListener(videoListener);
        }

        // A handler that already holds a ready ad reports success immediately without loading
        // again; otherwise load() starts a fetch whose result comes back through videoListener.
        if (videoHandler.isReady()) {
            log( "广告已经缓存，可以直接播放");
            notifyRequestAdSuccess();
        } else {
            log( "广告已经没有缓存，重新load");
            videoHandler.load();
        }
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing() || isShow){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoHandler != null && videoHandler.isReady()) { // 检查广告准备情况
                    videoHandler.show();
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return videoHandler != null &&  videoHandler.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        Log.d(TAG, Log.getStackTraceString(new Throwable()));

        // The handler is detached and dropped so its callbacks no longer reach this adapter; a
        // later loadVideo builds a fresh handler with the same listener.
        if (videoHandler != null){
            videoHandler.setInterstitialVideoListener(null);
            videoHandler = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }


    /**
     * Only onVideoLoadSuccess reports a successful request, and a close is reported both on a
     * normal close and after a show failure.
     */
    private InterstitialVideoListener videoListener = new InterstitialVideoListener() {
        @Override
        public void onLoadSuccess(MBridgeIds unitId) {
            // 视频素材下载成功
            log( "onLoadSuccess:" + unitId.getUnitId());
        }

        @Override
        public void onVideoLoadSuccess(MBridgeIds unitId) {
            log( "onVideoLoadSuccess:" + unitId.getUnitId());

            // Readiness is checked again because the success callback can arrive with no playable
            // ad; that case is reported as a request failure instead.
            if (videoHandler != null && videoHandler.isReady()) {
                notifyRequestAdSuccess();
            }else {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            }

        }

        @Override
        public void onVideoLoadFail(MBridgeIds unitId, String errorMsg) {
            log( "onVideoLoadFail:" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onShowFail(MBridgeIds unitId, String errorMsg) {
            log( "onShowFail:" + errorMsg);
            // 视频播放错误
            notifyShowAdError(0, errorMsg);
            // After the show error, a close is also reported, the same signal onAdClose sends.
            notifyCloseAd();
        }

        @Override
        public void onAdShow(MBridgeIds unitId) {
            log( "onAdShow");
            notifyShowAd();
            isShow = true;
        }

        @Override
        public void onAdClose(MBridgeIds unitId, RewardInfo rewardInfo) {
            log( "onAdClose:" + rewardInfo.isCompleteView());
            notifyCloseAd();
            isShow = false;
        }

        @Override
        public void onVideoAdClicked(MBridgeIds unitId) {
            log( "onVideoAdClicked:" + unitId.getUnitId());
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds unitId) {
            log( "onVideoComplete:" + unitId.getUnitId());
        }

        @Override
        public void onAdCloseWithIVReward(MBridgeIds unitId, RewardInfo rewardInfo) {
            log( "onAdCloseWithIVReward  b :" + rewardInfo.isCompleteView()+" i : "+unitId.getUnitId());

        }

        @Override
        public void onEndcardShow(MBridgeIds unitId) {
            log( "onEndcardShow:" + unitId.getUnitId());
        }
    };

    private void log(String msg) {
        // TAG is static, so rebuilding it from this adapter's platId on every call makes it
        // reflect whichever instance logged last.
        TAG = adPlatConfig.platId + "------Mintegral Video Inters ";
        DAULogger.LogDByDebug( TAG + msg);
    }
}
