/*
 * Wraps a Chartboost Helium interstitial for a bidding flow. preLoadAd destroys any earlier ad,
 * creates and loads a new one, and the cached callback stores its price and releases the caller's
 * CountDownLatch. loadAd then reports the ad as requested and loaded. showAd displays it on the UI
 * thread, and the show, close and click callbacks are passed on to the BidAdListener. finishAd and
 * setRootView do nothing, since this class attaches no view to any layout.
 */
package com.facebook.biddingkitsample.adapters.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.chartboost.heliumsdk.ad.HeliumFullscreenAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChartboostInterstitialAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-ChartboostInterstitialAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private double ecpm;
    private HeliumInterstitialAd mHeliumInterstitialAd;
    private String placementId;
    /**
     * Call before preLoadAd, which passes placementId to the new ad.
     */
    public void setPlacementId(String placementId){
        this.placementId = placementId;
    }

    public ChartboostInterstitialAdController(Context context) {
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
        // Every preLoadAd discards the earlier ad, loaded or not, so only one interstitial is held
        // at a time.
        if(mHeliumInterstitialAd != null){
            mHeliumInterstitialAd.clearLoaded();
            mHeliumInterstitialAd.destroy();
            mHeliumInterstitialAd = null;
        }

        mHeliumInterstitialAd = new HeliumInterstitialAd(mContext, placementId, new HeliumFullscreenAdListener() {
            @Override
            public void onAdImpressionRecorded(String placementName) {

            }

            @Override
            public void onAdRewarded(String placementName) {

            }

            @Override
            public void onAdShown(String placementName, ChartboostMediationAdException heliumAdError) {
                // A non-null error means display failed and its message goes to onAdShowFailed;
                // otherwise onAdShow is reported.
                if (heliumAdError != null){
                    if (adapterBidAdListener != null){
                        Log.d(TAG ," onAdShow failed errCode:  errorMsg: " + heliumAdError.getMessage());
                        adapterBidAdListener.onAdShowFailed(heliumAdError.getMessage());
                    }
                } else {
                    Log.d(TAG, " onAdShow success ");
                    if (adapterBidAdListener != null){
                        adapterBidAdListener.onAdShow();
                    }
                }
            }

            @Override
            public void onAdClosed(String placementName, ChartboostMediationAdException heliumAdError) {
                Log.d(TAG, "onAdClose placementName: " + placementName  + " heliumAdError: " + heliumAdError);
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
                Log.d(TAG, "onAdCached ecpm: " + ecpm);
                countDownLatch.countDown();
            }
        });
        mHeliumInterstitialAd.load();
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");
        // Loaded is reported whenever a listener is set, without consulting the cached result or
        // the Bid argument.
        if (adapterBidAdListener != null){
            adapterBidAdListener.onAdRequest();
        }
        if (adapterBidAdListener != null) {
            Log.d(TAG, " loadAd success ");
            adapterBidAdListener.onAdLoaded();
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHeliumInterstitialAd != null){
                    mHeliumInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void finishAd() {

    }

    @Override
    public void setRootView(ViewGroup viewgroup) {

    }
}
