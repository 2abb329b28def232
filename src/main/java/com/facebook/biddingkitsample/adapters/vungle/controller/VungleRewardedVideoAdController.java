/*
 * Wraps a Vungle rewarded ad in the bidding kit's controller interface. loadAd reads the placement
 * id from the config, takes a remote bid's payload as ad markup, and creates and loads a
 * RewardedAd on the UI thread. showAd later plays that ad, but only if the SDK says it can play.
 * All SDK callbacks go through one shared listener that forwards them to the BidAdListener given
 * to setAdListener, so set that listener before loadAd or onAdRequest is not seen. The context
 * must be an Activity, since both loadAd and showAd cast it to post work to the UI thread.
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
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleError;

public class VungleRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-VungleRewardedVideoAdController";
    private BidAdListener adapterBidAdListener;
    private RewardedAd mRewardedAd;
    private DAUBiddingConfig bidConfig;
    private String mUnitid;
    private String adMarkup;
    private Context mContext;

    public void setBidConfig(DAUBiddingConfig bidConfig) {
        this.bidConfig = bidConfig;
    }

    /**
     * Shared by every RewardedAd this controller creates; each callback is ignored while no
     * adapter listener is set.
     */
    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdEnd(BaseAd baseAd) {
            Log.d(TAG, "onAdEnd ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdStart(BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(BaseAd baseAd) {
            Log.d(TAG, "onAdClicked ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClick();
            }
        }

        @Override
        public void onAdRewarded(BaseAd baseAd) {
            // The reward callback is reported to the adapter as completion, not as a show or
            // close.
            Log.d(TAG, " onAdRewarded ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdCompleted();
            }
        }

        @Override
        public void onAdLeftApplication(BaseAd baseAd) {

        }

        @Override
        public void onAdLoaded(BaseAd baseAd) {
            Log.d(TAG, "onAdLoaded ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(BaseAd baseAd, VungleError vungleError) {
            Log.d(TAG, "onAdFailedToLoad ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdLoadFailed();
            }
        }

        @Override
        public void onAdFailedToPlay(BaseAd baseAd, VungleError vungleError) {
            // A play failure is reported as onAdClosed, the same event as a normal end, so the
            // adapter cannot tell the two apart.
            Log.d(TAG, "onAdFailedToPlay ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdImpression(BaseAd baseAd) {
            Log.d(TAG, "onAdImpression ");
            if (adapterBidAdListener != null) {
                adapterBidAdListener.onAdShow();
            }
        }
    };

    /**
     * The context is stored as given and later cast to Activity, so passing a non-Activity context
     * fails at load or show time.
     */
    public VungleRewardedVideoAdController(Context context, DAUBiddingConfig daudaubiddingConfig) {
        mContext = context;
        bidConfig = daudaubiddingConfig;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {

    }

    @Override
    public void loadAd(Bid bid) {
        Log.d(TAG, " loadAd ");

        if (adapterBidAdListener != null) {
            adapterBidAdListener.onAdRequest();
        }

        // adIdVals must hold at least two comma-separated entries, and the second is the placement
        // id; for example "a,b" gives mUnitid "b", while a value with no comma stops at the ids[1]
        // read.
        String[] ids = bidConfig.adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + ids[0]);
        Log.d(TAG, " setIDVals 1 : " + ids[1]);
        mUnitid = ids[1];


        // Reset on every load so that a bid that is not a RemoteBid loads with null markup rather
        // than an earlier bid's payload.
        adMarkup = null;
        if (bid instanceof RemoteBid) {
            adMarkup = ((RemoteBid) bid).getPayload();
        }

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each load replaces any earlier RewardedAd; mUnitid and adMarkup are read when
                // the runnable runs, not when it is posted.
                mRewardedAd = new RewardedAd(mContext, mUnitid, new AdConfig());
                mRewardedAd.setAdListener(mRewardedAdListener);
                mRewardedAd.load(adMarkup);
            }
        });

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show before any load, or before loading finishes, does nothing and fires no
                // callback.
                if (mRewardedAd != null && mRewardedAd.canPlayAd()) {
                    mRewardedAd.play(mContext);
                }
            }
        });
    }

    @Override
    public void finishAd() {

    }
}
