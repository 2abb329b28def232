/*
 * Runs one rewarded video through an auction. preLoadAd loads an ad and records its bid as ecpm.
 * loadAd reports the result to the adapter listener and forwards show, click, close and reward
 * events from the ad. showAd plays the stored ad over the Activity, and receiveBidResult sends the
 * win or loss back to it. The ad is kept in a field from preLoadAd until the next preLoadAd
 * replaces it, because finishAd releases nothing.
 */
package com.facebook.biddingkitsample.adapters.pangle.controller;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkitsample.adapters.base.BaseAdController;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleRewardedVideoAdController extends BaseAdController {
    private static String TAG = "DAU-Bidding-PangleRewardedVideoAdController";
    private Context mContext;
    private BidAdListener adapterBidAdListener;
    private DAUBiddingConfig biddingConfig;
    private double ecpm;

    private PAGRewardedAd rewardedAd;

    public PangleRewardedVideoAdController(Context context, DAUBiddingConfig bidConfig) {
        this.mContext = context;
        this.biddingConfig = bidConfig;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        adapterBidAdListener = listener;
    }

    @Override
    public void setRootView(ViewGroup vg) {
    }

    @Override
    public void preLoadAd(CountDownLatch countDownLatch) {
        // Uses the second comma-separated value as the placement id, e.g. "app,slot" gives "slot".
        // Without a comma this throws ArrayIndexOutOfBoundsException.
        String placementid = biddingConfig.adIdVals.split(",")[1];
        // Cleared before loading, so an error leaves no ad and a bid of 0.
        ecpm = 0;
        rewardedAd = null;
        // Each listener path counts the latch down exactly once, so the caller waiting on it
        // resumes whether or not an ad arrives.
        PAGRewardedAd.loadAd(placementid, new PAGRewardedRequest(), new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log( " onError code " + code + " msg " + message);
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
                // Stored before the media extra info check. An ad without that info is still kept
                // and reported as loaded, but its ecpm stays 0.
                rewardedAd = pagRewardedAd;
                log( " onRewardVideoAdLoad "  );
                if (rewardedAd != null && rewardedAd.getMediaExtraInfo() != null) {
                    double price = TypeUtil.ObjectToDouble(rewardedAd.getMediaExtraInfo().get("price"));
                    log("pangle auction success price " + price);
                    // The bid is 100 times the "price" entry, e.g. 2.5 gives 250.
                    ecpm = price * 100;
                    countDownLatch.countDown();
                } else {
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
        // Runs on the UI thread; mContext must be an Activity or the cast throws. onAdRequest is
        // always sent first.
        log( " loadAd "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (adapterBidAdListener != null){
                    adapterBidAdListener.onAdRequest();
                }
                if (rewardedAd != null) {
                    if (adapterBidAdListener != null) {
                        adapterBidAdListener.onAdLoaded();
                    }
                    rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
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

                        @Override
                        public void onUserEarnedReward(PAGRewardItem pagRewardItem) {
                            // An earned reward is reported as onAdCompleted followed by
                            // onAdRewarded with an empty string. A failed reward is not forwarded.
                            log( " onVideoComplete "  );
                            if (adapterBidAdListener != null){
                                adapterBidAdListener.onAdCompleted();
                                adapterBidAdListener.onAdRewarded("");
                            }
                        }

                        @Override
                        public void onUserEarnedRewardFail(int code, String message) {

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
        // Skipped when no ad is stored. A win sends price 0.0, a loss sends the clearing price.
        if (rewardedAd == null){
            return;
        }
        if (didWin){
            rewardedAd.win(0.0);
        } else {
            rewardedAd.loss(clearingPrice,"The bid lost the auction because the bid price was not high enough.","");
        }
    }

    public void showAd() {
        log( " showAd "  );
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                if (rewardedAd != null) {
                    // Plays the ad over mContext on the UI thread; with no stored ad nothing
                    // happens.
                    rewardedAd.show((Activity) mContext);
                }
            }
        });
    }

    @Override
    public void finishAd() {

    }

    private void log(String msg) {
        // Adds the platform id and a "Pangle Video" tag to each message, then passes it to
        // DAULogger.LogDByDebug.
        String s = biddingConfig.platformId + "------Pangle Video ";
        DAULogger.LogDByDebug( s + "-" + msg);
    }

}
