/*
 * Loads and plays a Vungle interstitial for a won bid. loadAd takes the placement ID from the
 * second comma-separated config value and the ad markup from a RemoteBid payload. It then builds a
 * new InterstitialAd on the UI thread, attaches the shared mInterstitialAdListener and loads it.
 * showAd plays the ad only once the SDK reports that it can play, and SDK callbacks are forwarded
 * to the adapter's BidAdListener. The context must be an Activity, because it is cast to post to
 * the UI thread and is passed to play.
 */
package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

/**
 * Vungle interstitial ad controller.
 */
public class VungleInterstitialAdController extends BaseAdController {

    private static String TAG = "DAU-Bidding-VungleInterstitialAdController";

    private Context mContext;

    /**
     * Replaced on every loadAd, so showAd acts on whichever ad was created last.
     */
    private InterstitialAd mInterstitialAd;
    private String mUnitid;
    private String adMarkup;

    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig bidConfig;

    public VungleInterstitialAdController(Context context, DAUBiddingConfig bidConfig) {
        mContext = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup rootViewGroup) {

    }

    @Override
    public void setAdListener(BidAdListener bidAdListener) {
        adapterBidAdListener = bidAdListener;
    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        String adIdVals = bidConfig.adIdVals;
        // Needs at least two comma-separated parts. For example, "A,B" makes B the placement.
        String[] split = adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + split[0]);
        Log.d(TAG, " setIDVals 1 : " + split[1]);
        mUnitid = split[1];

        // Reset so that a bid that is not a RemoteBid loads with null markup rather than an
        // earlier payload.
        adMarkup = null;
        if (bid instanceof RemoteBid) {
            adMarkup = ((RemoteBid)bid).getPayload();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAd = new InterstitialAd(mContext, mUnitid, new AdConfig());
                mInterstitialAd.setAdListener(mInterstitialAdListener);

                mInterstitialAd.load(adMarkup);
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad has been created yet, or the ad is not ready, showAd does nothing and
                // no callback is sent.
                if (mInterstitialAd != null && mInterstitialAd.canPlayAd()) {
                    mInterstitialAd.play(mContext);
                }
            }
        });
    }

    /**
     * One listener instance serves every InterstitialAd this controller creates. It reads
     * adapterBidAdListener when each callback runs, so a later setAdListener also applies to ads
     * that are already loading.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(BaseAd baseAd) {
            Log.d(TAG, "onAdLoaded ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoaded();
            }
        }

        // The start callback is ignored; impressions are reported through onAdImpression instead.
        @Override
        public void onAdStart(BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.d(TAG, "onAdImpression ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShow();
            }

        }

        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.d(TAG, "onAdEnd ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.d(TAG, "onAdClicked ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        // A load failure is the only path that reports onAdLoadFailed, and the error message is
        // only logged.
        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.d(TAG, "onAdFailedToLoad " + vungleError.getErrorMessage());
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            Log.d(TAG, "onAdFailedToPlay " + vungleError.getErrorMessage());

            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }

        }
    };


    /**
     * Leaves mInterstitialAd in place; only the next loadAd replaces it.
     */
    @Override
    public void finishAd() {

    }
}
