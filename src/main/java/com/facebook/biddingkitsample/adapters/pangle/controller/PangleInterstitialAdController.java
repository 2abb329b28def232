/*
 * Runs one full-screen interstitial through an auction. preLoadAd loads an ad and stores it with
 * its bid as ecpm. loadAd tells the adapter listener whether an ad is ready and forwards show,
 * click and dismiss events. showAd displays the stored ad over the Activity, and receiveBidResult
 * reports the auction outcome to it. Nothing is placed in a root view, and finishAd releases
 * nothing, so the stored ad stays until the next preLoadAd.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleInterstitialAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-PangleInterstitialAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig biddingConfig;
    private double ecpm;

    private PAGInterstitialAd interstitialAd;

    public PangleInterstitialAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.biddingConfig = bidConfig;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void setRootView(ViewGroup viewGroup) {
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // Takes the second comma-separated value of adIdVals, e.g. "app,slot" gives "slot".
        // Without a comma this throws ArrayIndexOutOfBoundsException.
        String placementid = biddingConfig.adIdVals.split(",")[1];
        // Both are cleared first, so a failed load leaves no ad and a price of 0, and loadAd then
        // reports onAdLoadFailed.
        ecpm = 0;
        interstitialAd = null ;

        // The load is asynchronous. Every listener path counts the latch down exactly once, so the
        // waiting auction is always released.
        PAGInterstitialAd.loadAd(placementid, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log( " onError code " + code + " msg " + message);
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                // An ad is kept only when its media extra info can be read. ecpm becomes 100 times
                // its "price" entry, e.g. 0.8 gives 80.
                if (pagInterstitialAd != null  && pagInterstitialAd.getMediaExtraInfo() != null) {
                    interstitialAd = pagInterstitialAd;
                    double price = TypeUtil.ObjectToDouble(interstitialAd.getMediaExtraInfo().get("price"));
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
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(Bid bid) {
        // Posted to the UI thread, which needs mContext to be an Activity. onAdRequest is sent
        // first, then onAdLoaded or onAdLoadFailed depending on whether preLoadAd kept an ad.
        log( " loadAd "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (adapterBidAdListener != null){
                    adapterBidAdListener.onAdRequest();
                }
                if (interstitialAd != null) {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                    // The Pangle dismissal callback reaches the adapter listener as onAdClosed.
                    interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log( " onAdShow "  );
                            if (adapterBidAdListener != null){
                                adapterBidAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            log( " onAdVideoBarClick "  );
                            if (adapterBidAdListener != null){
                                adapterBidAdListener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            log( " onAdClose "  );
                            if (adapterBidAdListener != null){
                                adapterBidAdListener.onAdClosed();
                            }
                        }
                    });
                } else {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoadFailed();
                    }
                }
            }
        });
    }


    @Override
    public void receiveBidResult(boolean didWin, double clearingPrice, int winnerBidder, Map<String, Object> auctionInfo) {
        // Does nothing when no ad was loaded. A win is reported with price 0.0, a loss with the
        // auction's clearing price.
        if (interstitialAd == null){
            return;
        }
        if (didWin){
            interstitialAd.win(0.0);
        } else {
            interstitialAd.loss(clearingPrice,"The bid lost the auction because the bid price was not high enough.","");
        }
    }

    public void showAd() {
        log( " showAd "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (interstitialAd != null) {
                    // Shows the ad on the UI thread over mContext, which must be an Activity; with
                    // no stored ad nothing happens.
                    interstitialAd.show((Activity) mContext);
                }
            }
        });
    }

    @Override
    public void finishAd() {
    }

    private void log(String msg) {
        String s = biddingConfig.platformId + "------Pangle Inter ";
        DAULogger.LogDByDebug( s + "-" + msg);
    }

}
