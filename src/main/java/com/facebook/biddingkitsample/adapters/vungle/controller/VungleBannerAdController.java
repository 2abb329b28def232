/*
 * Loads and shows a Vungle banner for a won bid. loadAd reads the placement ID from the second
 * comma-separated config value and takes the ad markup from a RemoteBid payload. It then creates a
 * BannerAd on the UI thread, wires its callbacks to the adapter's BidAdListener and loads it.
 * showAd puts the banner's view, centred and 56dp tall, into the root view given to setRootView,
 * and finishAd detaches the view and releases the banner. The context must be an Activity, because
 * loadAd, showAd and finishAd all cast it to post work to its UI thread.
 */
package com.facebook.biddingkitsample.adapters.vungle.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.remote.RemoteBid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BannerView;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleError;

public class VungleBannerAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-VungleBannerAdController";

    private Context mContext;

    /**
     * Each loadAd creates a new banner here, and finishAd sets it to null. showAd only adds a view
     * while this field is non-null.
     */
    private BannerAd vungleBanner;
    private String mUnitid;

    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig bidConfig;

    private ViewGroup rootView;

    /**
     * Kept after showAd so that finishAd can detach the view from whatever parent it was added to.
     */
    private BannerView mBannerView;

    private String adMarkup;

    public VungleBannerAdController(Context context, DAUBiddingConfig bidConfig) {
        mContext = context;
        this.bidConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup rootViewGroup) {
        rootView = rootViewGroup;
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
        // Assumes adIdVals has at least two comma-separated parts, with the placement at index 1.
        // For example, "A,B" gives mUnitid B.
        String[] split = adIdVals.split(",");
        Log.d(TAG, " setIDVals 0 : " + split[0]);
        Log.d(TAG, " setIDVals 1 : " + split[1]);
        mUnitid = split[1];

        // Reset on every load, so a bid that is not a RemoteBid loads with null markup instead of
        // an earlier payload.
        adMarkup = null;
        if (bid instanceof RemoteBid) {
            adMarkup = ((RemoteBid) bid).getPayload();
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vungleBanner = new BannerAd(mContext, mUnitid, BannerAdSize.BANNER);
                // Maps callbacks to the adapter listener: loaded goes to onAdLoaded, impression to
                // onAdShow, click to onAdClick and load failure to onAdLoadFailed. Both ad end and
                // play failure go to onAdClosed, while start and leaving the application are
                // ignored.
                vungleBanner.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        Log.d(TAG, "onAdLoaded ");
                        if (adapterBidAdListener != null) {
                            adapterBidAdListener.onAdLoaded();
                        }
                    }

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
                });

                vungleBanner.load(adMarkup);
            }
        });
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    // The container is cleared first, so repeated showAd calls leave only the
                    // current banner in it.
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            CommonUtil.dip2px(UserApp.curApp(), 56.0F));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (vungleBanner != null) {

                        // The banner view can be null, and in that case nothing is added to the
                        // container.
                        mBannerView = vungleBanner.getBannerView();
                        if (mBannerView != null) {
                            rootView.addView(mBannerView, layoutParams);
                        }

                    }
                }
            }
        });
    }



    @Override
    public void finishAd() {
        Log.d(TAG, " freeAd");
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is removed from its actual parent, which need not be rootView.
                if (mBannerView != null && mBannerView.getParent() != null) {
                    ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                }

                if (vungleBanner != null) {

                    vungleBanner.finishAd();

                    // The listener is cleared and the reference dropped, so a later showAd finds
                    // no banner until the next loadAd.
                    vungleBanner.setAdListener(null);
                    vungleBanner = null;
                }
            }
        });
    }

}
