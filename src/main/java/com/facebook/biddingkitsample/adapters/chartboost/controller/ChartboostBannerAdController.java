/*
 * Wraps a Chartboost Helium banner for a bidding flow. preLoadAd creates and loads a standard-size
 * banner, and its cached callback records the price and the load error, then releases the caller's
 * CountDownLatch. loadAd uses that recorded error to report success or failure to the
 * BidAdListener. On the UI thread the banner is placed in a horizontally centered FrameLayout;
 * showAd swaps that container into rootView, and finishAd removes it and destroys the banner. The
 * calls are meant to run as preLoadAd, then a wait on the latch, then loadAd, showAd and finishAd,
 * and mContext must be an Activity because each UI step casts it to call runOnUiThread.
 */
package com.facebook.biddingkitsample.adapters.chartboost.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ChartboostBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-ChartboostBannerAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private double ecpm;
    private HeliumBannerAd mHeliumBannerAd;
    private ViewGroup rootView;
    /**
     * Centered wrapper built in preLoadAd; showAd attaches it to rootView and finishAd detaches
     * it.
     */
    private FrameLayout mBannerContainer;
    private String placementId;
    /**
     * Set true only by an impression callback while a listener is set, and reset to false each
     * time preLoadAd creates a new banner.
     */
    private boolean isAdshow;
    /**
     * Error from the latest onAdCached, or null on success; preLoadAd does not clear it, so until
     * the new callback arrives it still holds the previous load's result.
     */
    private ChartboostMediationAdException mLoadError;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public ChartboostBannerAdController(Context context) {
        mContext = context;
    }

    @Override
    public void setRootView(ViewGroup viewgroup) {
        rootView = viewgroup;
    }

    @Override
    public void setAdListener(BidAdListener bidadlistener) {
        adapterBidAdListener = bidadlistener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        Log.d(TAG, " preLoadAd this " + this);
        // Reset so getPrice returns 0 until the new banner's onAdCached supplies a price.
        ecpm = 0;
        // The earlier banner is cleared and destroyed only when it never recorded an impression or
        // its last load failed; a banner that was shown with no load error is not destroyed here,
        // only its reference is replaced.
        if (mHeliumBannerAd != null && (!isAdshow || mLoadError != null)){
            mHeliumBannerAd.clearAd();
            mHeliumBannerAd.destroy();
            mHeliumBannerAd = null;
        }
        mHeliumBannerAd = new HeliumBannerAd(mContext, placementId, HeliumBannerAd.HeliumBannerSize.STANDARD, new HeliumBannerAdListener() {
            @Override
            public void onAdImpressionRecorded(String placementName) {
                Log.d(TAG, " onAdShown placementName: " + placementName);
                if (adapterBidAdListener != null) {
                    // isAdshow changes only when a listener exists, so without one a shown banner
                    // still counts as unshown at the next preLoadAd.
                    isAdshow = true;
                    adapterBidAdListener.onAdShow();
                }
            }

            @Override
            public void onAdClicked(String placementName) {
                Log.d(TAG, " onAdClick placementName: " + placementName);
                if (adapterBidAdListener != null) {
                    adapterBidAdListener.onAdClick();
                }
            }

            @Override
            public void onAdCached(String placementName, String adMarkup, Map<String, String> extras, ChartboostMediationAdException heliumAdError) {
                Log.d(TAG, " onAdCache placementName: " + placementName  + " heliumAdError: " + heliumAdError);
                mLoadError = heliumAdError;
                // ecpm is whatever TypeUtil.ObjectToDouble returns for the "price" entry of
                // extras, and it is read before the error is checked.
                ecpm = TypeUtil.ObjectToDouble(extras.get("price"));
                Log.d(TAG, "didReceiveWinningBid: ecpm " + ecpm);
                if(mLoadError != null){
                    Log.d(TAG, "didCache: code: " + mLoadError.getMessage());
                }
                // Counting down releases the caller waiting on the latch on success and on error
                // alike, so loadAd is what tells the two apart.
                countDownLatch.countDown();
            }
        });
        isAdshow = false;
        mHeliumBannerAd.load();
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, " preLoadAd rootView : " + rootView);
                // Wrap the banner in a horizontally centered container.
                mBannerContainer = new FrameLayout(mContext);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;

                Log.d(TAG, " preLoadAd placementId : " + placementId);
                // The banner keeps its wrap-content size and is centered horizontally inside the
                // container.
                mBannerContainer.addView(mHeliumBannerAd, lp);
            }
        });
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd");
        if (adapterBidAdListener != null){
            adapterBidAdListener.onAdRequest();
        }
        // The outcome rests only on mLoadError from the last onAdCached; the Bid argument is not
        // read.
        if (mLoadError == null) {
            if (adapterBidAdListener != null){
                Log.d(TAG, "loadAd success ");
                adapterBidAdListener.onAdLoaded();
            }
        } else {
            Log.d(TAG, " loadAd failed errCode:  errorMsg: " + mLoadError.getMessage());
            if (adapterBidAdListener != null){
                adapterBidAdListener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, " showAdView mChartboostBanner : " + mHeliumBannerAd);
                // Add the banner to this activity's view.
                if(rootView != null){
                    // Every child of rootView is removed first, so only this banner's container
                    // remains; the CENTER_IN_PARENT rule takes effect only when rootView is a
                    // RelativeLayout.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(mBannerContainer, lp);
                }
            }
        });
    }

    @Override
    public void finishAd() {
        Log.d(TAG, " finishAd");
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is detached before the banner is destroyed; afterwards
                // mHeliumBannerAd is null, so the next cycle starts with preLoadAd creating a
                // fresh banner.
                if(mBannerContainer != null && rootView != null){
                    rootView.removeView(mBannerContainer);
                }

                if(mHeliumBannerAd != null){
                    mHeliumBannerAd.clearAd();
                    mHeliumBannerAd.destroy();
                    mHeliumBannerAd = null;
                }
            }
        });
    }

    @Override
    public double getPrice() {
        // Zero until onAdCached runs for the current banner.
        return ecpm;
    }


}
