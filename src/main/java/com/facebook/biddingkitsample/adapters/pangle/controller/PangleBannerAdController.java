/*
 * Runs one 320x50 banner through an auction. preLoadAd loads an ad and records its bid, loadAd
 * reports the result and hooks show and click events, showAd puts the banner view into the root
 * view, and finishAd removes and destroys it. receiveBidResult reports the auction outcome to the
 * loaded ad. The ad, its view and ecpm live in fields shared by these calls, so getPrice, loadAd
 * and showAd depend on preLoadAd having finished.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleBannerAdController extends BaseAdController{
    private static String TAG = "DAU-Bidding-PangleBannerAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig biddingConfig;
    /**
     * Lets onAdShow reach the listener only once per showAd call.
     */
    private boolean isShow;
    /**
     * Holds 100 times the price in the ad's media extra info, e.g. 1.25 becomes 125. It stays 0
     * when no priced ad loaded.
     */
    private double ecpm;

    private View bannerRenderView;
    private ViewGroup rootView;
    private PAGBannerAd bannerAd;
    public PangleBannerAdController(Context context, DAUBiddingConfig bidConfig) {
        mContext = context;
        this.biddingConfig = bidConfig;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
        rootView = viewGroup;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // The placement id is the second comma-separated value, e.g. "app,slot" gives "slot". A
        // value with no comma throws ArrayIndexOutOfBoundsException.
        String placementid = biddingConfig.adIdVals.split(",")[1];
        // Reset so a failed load reports a price of 0 instead of the previous bid.
        ecpm = 0;
        PAGBannerRequest request = new PAGBannerRequest(PAGBannerSize.BANNER_W_320_H_50);
        // Each listener path counts the latch down exactly once, so the auction waiting on it is
        // released on error, on a missing ad and on success.
        PAGBannerAd.loadAd(placementid, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log( " onError code " + code + " msg " + message);
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGBannerAd pagBannerAd) {
                // An ad without media extra info is not stored, so bannerAd and bannerRenderView
                // keep what they held before.
                if (pagBannerAd != null && pagBannerAd.getMediaExtraInfo() != null) {
                    bannerAd = pagBannerAd;
                    bannerRenderView = bannerAd.getBannerView();
                    double price = TypeUtil.ObjectToDouble(bannerAd.getMediaExtraInfo().get("price"));
                    log("pangle auction success price " + price);
                    ecpm = price * 100;
                    countDownLatch.countDown();
                } else {
                    log( " onError ad null "  );
                    countDownLatch.countDown();
                }
            }
        });
    }

    @Override
    public void loadAd(Bid bid) {
        // Runs on the UI thread; mContext must be an Activity or the cast throws. onAdRequest
        // always comes first, then onAdLoaded or onAdLoadFailed.
        log( " loadAd "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (adapterBidAdListener != null){
                    adapterBidAdListener.onAdRequest();
                }
                if (bannerAd != null) {
                    bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log( " onAdShow "  );
                            if (!isShow){
                                isShow = true;
                                if (adapterBidAdListener != null){
                                    adapterBidAdListener.onAdShow();
                                }
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log( " onAdClicked "  );
                            if (adapterBidAdListener != null){
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {

                        }
                    });
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                } else {
                    if (adapterBidAdListener != null){
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    public void showAd() {
        // Cleared before the view is attached, so the next onAdShowed is forwarded.
        isShow = false;
        log(" showAdView "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                log( " showAdView rootView："+rootView+" bannerRenderView:"+bannerRenderView);
                // Replaces any content of rootView with the banner, 50dp high and wrap-content
                // wide, centred.
                if (rootView != null && bannerRenderView != null) {
                    rootView.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT
                            , CommonUtil.dip2px(mContext,50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rootView.addView(bannerRenderView, params);
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void receiveBidResult(boolean didWin, double clearingPrice, int winnerBidder, Map<String, Object> auctionInfo) {
        // Does nothing without a loaded ad. A win is reported with price 0.0, a loss with the
        // clearing price.
        if (bannerAd == null){
            return;
        }
        if (didWin){
            bannerAd.win(0.0);
        } else {
            bannerAd.loss(clearingPrice,"The bid lost the auction because the bid price was not high enough.","");
        }
    }

    @Override
    public void finishAd() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                // The ad is destroyed only when a render view exists; preLoadAd sets the view
                // together with bannerAd.
                if (bannerRenderView != null) {
                    if (rootView != null) {
                        rootView.removeView(bannerRenderView);
                    }
                    if (bannerAd != null){
                        bannerAd.destroy();
                    }
                }
            }
        });
    }

    private void log(String msg) {
        String s = biddingConfig.platformId + "------Pangle Banner ";
        DAULogger.LogDByDebug( s + "-" + msg);
    }

}
