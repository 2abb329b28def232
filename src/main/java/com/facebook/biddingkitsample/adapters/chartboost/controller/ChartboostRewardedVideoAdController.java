/*
 * Wraps a Chartboost Helium rewarded ad for a bidding flow. preLoadAd destroys any earlier ad,
 * creates and loads a new one, and the cached callback stores its price and releases the caller's
 * CountDownLatch. loadAd reports the ad as requested and loaded, and showAd displays it on the UI
 * thread. The display, reward, close and click callbacks become BidAdListener calls, with the
 * reward reported as onAdCompleted. finishAd and setRootView do nothing.
 */
package com.facebook.biddingkitsample.adapters.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChartboostRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-ChartboostRewardedVideoAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private double ecpm;
    private String placementId;
    /**
     * Read by preLoadAd when it creates the ad, so set it first.
     */
    public void setPlacementId(String placementId){
        this.placementId = placementId;
    }
    private HeliumRewardedAd mHeliumRewardedAd;
    public ChartboostRewardedVideoAdController(Context context) {
        mContext = context;
    }

    @Override
    public void setAdListener(BidAdListener bidadlistener) {
        adapterBidAdListener = bidadlistener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        Log.d(TAG, " preLoadAd");
        // Reset so getPrice returns 0 until onAdCached supplies the new ad's price.
        ecpm = 0;
        // Every preLoadAd discards the earlier ad, loaded or not, so only one rewarded ad is held
        // at a time.
        if(mHeliumRewardedAd != null){
            mHeliumRewardedAd.clearLoaded();
            mHeliumRewardedAd.destroy();
            mHeliumRewardedAd = null;
        }

        mHeliumRewardedAd = new HeliumRewardedAd(mContext, placementId, new HeliumFullscreenAdListener() {
            @Override
            public void onAdImpressionRecorded(String placementName) {

            }

            @Override
            public void onAdRewarded(String placementName) {
                Log.d(TAG, "onAdReward placementName: " + placementName);
                if (adapterBidAdListener != null){
                    // A granted reward is passed on as onAdCompleted.
                    adapterBidAdListener.onAdCompleted();
                }
            }

            @Override
            public void onAdShown(String placementName, ChartboostMediationAdException heliumAdError) {
                if(heliumAdError != null){
                    Log.d(TAG, " onShow failed errCode:  errorMsg: " + heliumAdError.getMessage());
                    if (adapterBidAdListener != null){
                        adapterBidAdListener.onAdShowFailed(heliumAdError.getMessage());
                    }
                }else{
                    if (adapterBidAdListener != null){
                        Log.d(TAG, " onShow success ");
                        adapterBidAdListener.onAdShow();
                    }
                }

            }

            @Override
            public void onAdClosed(String placementName, ChartboostMediationAdException heliumAdError) {
                // Close is passed on whether or not heliumAdError is set.
                Log.d(TAG, "onAdClose placementName: " + placementName + " heliumAdError: " + heliumAdError);
                if (adapterBidAdListener != null){
                    adapterBidAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdClicked(String placementName) {
                Log.d(TAG, "onAdClick placementName: " + placementName);
                if (adapterBidAdListener != null){
                    adapterBidAdListener.onAdClick();
                }
            }

            @Override
            public void onAdCached(String placementName, String adMarkup, Map<String, String> extras, ChartboostMediationAdException heliumAdError) {
                // heliumAdError is not examined here; ecpm is whatever TypeUtil.ObjectToDouble
                // returns for the "price" entry, and the latch is released either way.
                ecpm = TypeUtil.ObjectToDouble(extras.get("price"));
                Log.d(TAG, "didReceiveWinningBid ecpm: " + ecpm);
                countDownLatch.countDown();
            }
        });
        mHeliumRewardedAd.load();
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        if (adapterBidAdListener != null){
            adapterBidAdListener.onAdRequest();
        }
        // Loaded is reported whenever a listener is set, without consulting the cached result or
        // the Bid argument.
        if (adapterBidAdListener != null) {
            Log.d(TAG, " onAdCache success ");
            adapterBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeliumRewardedAd != null){
                    mHeliumRewardedAd.show();
                }
            }
        });
    }

    @Override
    public double getPrice() {
        // Zero until onAdCached runs for the current ad.
        return ecpm;
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void setRootView(ViewGroup viewgroup) {

    }

}
