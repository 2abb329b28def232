/*
 * The bidding side of an ad slot's controller: when the slot's config lists bidders, a
 * DAUBidController runs their auction next to the waterfall, and this class tells the waterfall
 * whether the bid round is done, whether the bid beat the waterfall's price, and loads, shows and
 * reports the bid ad. Without bidders the bid side is always done and never wins. AdState records
 * which side won the last round.
 */
package com.jh.controllers;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.utils.DAULogger;

import java.util.HashMap;

public abstract class DAUBaseBidController {
    public static final int STATE_BIDDING_WIN = 1;
    public static final int STATE_WATERFALL_WIN = 2;

    public int AdState = -1;
    public String AdType = "";
    public DAUAdzBaseConfig config;
    protected Context ctx;
    protected DAUBidController mBidController;
    /** The waterfall ad that lost to the last winning bid, if any. */
    protected DAUAdsAdapter mSelectAdapter;
    private boolean bidRoundDone = true;

    public void init(Context context) {
        ctx = context;
    }

    /** Which platform's adapter serves this slot type; none here, the slot types say. */
    protected Class<?> getClassByAdPlatId(int platId) {
        return null;
    }

    /** What the bid ad tells the slot (shows, clicks, closes, rewards); the slot types say. */
    protected BidAdListener getBidAdListener() {
        return null;
    }

    public abstract void onAdStarted(DAUAdsAdapter adapter);

    public abstract void close();

    public abstract void checkRequestComplete(boolean istimeDown, boolean isbid);

    protected void setBidConfig() {
        if (config == null || config.bidPlatVirIds == null || config.bidPlatVirIds.isEmpty()) {
            mBidController = null;
            return;
        }
        if (mBidController == null) {
            mBidController = new DAUBidController(ctx);
            mBidController.setAdType(AdType);
            final BidAdListener slot = getBidAdListener();
            mBidController.setBidAdListener(slot == null ? null : new BidAdListener() {
                public void onAdRequest() {
                    slot.onAdRequest();
                }

                public void onAdBidAuction() {
                    bidRoundDone = false;
                }

                public void onAdBidPrice(int platId) {
                    bidRoundDone = true;
                    checkRequestComplete(false, true);
                }

                public void onAdLoaded() {
                    slot.onAdLoaded();
                }

                public void onAdLoadFailed() {
                    slot.onAdLoadFailed();
                }

                public void onAdShow() {
                    slot.onAdShow();
                }

                public void onAdClick() {
                    slot.onAdClick();
                }

                public void onAdCompleted() {
                    slot.onAdCompleted();
                }

                public void onAdShowFailed(String reason) {
                    slot.onAdShowFailed(reason);
                }

                public void onAdClosed() {
                    slot.onAdClosed();
                }

                public void onAdRewarded(String reward) {
                    slot.onAdRewarded(reward);
                }
            });
        }
        mBidController.setBidConfig(config);
    }

    protected void setRequestBid() {
        if (mBidController != null && mBidController.isBidOpen()) {
            mBidController.startGitBid();
        }
    }

    /**
     * The two sides can be compared: there is no bidding, or the bid round is over and no bid ad
     * that beat the waterfall is loading, loaded or showing.
     */
    protected boolean isSuccessBid() {
        return mBidController == null || !mBidController.isBidOpen() || (bidRoundDone && mBidController.isNotReady());
    }

    protected boolean isBiddingWon(double waterfallPrice, int platId, boolean isCache) {
        return mBidController != null && mBidController.isBidWon(waterfallPrice, platId, isCache);
    }

    protected void loadBid() {
        if (mBidController != null) {
            mBidController.loadBid();
        }
    }

    protected void showBid() {
        if (mBidController != null) {
            mBidController.showBid();
        }
    }

    protected boolean isBidCachedAd() {
        return mBidController != null && mBidController.isCachedAd();
    }

    protected void setSelectAdapter(DAUAdsAdapter adapter) {
        mSelectAdapter = adapter;
    }

    protected HashMap<String, String> getWinPriceMap() {
        return mBidController != null ? mBidController.getWinPriceMap() : new HashMap<String, String>();
    }

    protected HashMap<String, String> getDefaultPriceMap(Double price) {
        return mBidController != null ? mBidController.getDefaultPriceMap(price) : new HashMap<String, String>();
    }

    protected void bidOnResume() {
        if (mBidController != null) {
            mBidController.onResume();
        }
    }

    protected void bidOnPause() {
        if (mBidController != null) {
            mBidController.onPause();
        }
    }

    protected void reportRotaRequestAd() {
        report("rotation request");
    }

    protected void reportReqOutAdFail() {
        report("rotation timed out");
    }

    protected void reportRotaRequestAdFail(long startTime) {
        report("rotation failed after " + (System.currentTimeMillis() - startTime) + " ms");
    }

    protected void reportRotaRequestAdSuccess() {
        report("rotation filled");
    }

    protected void reportRotaRequestAdSuccess(double startTime) {
        report("rotation filled by the bid after " + (long) (System.currentTimeMillis() - startTime) + " ms");
    }

    public void reportPlatformRequest() {
        report("platform request");
    }

    private void report(String what) {
        DAULogger.LogDByDebug("DAU-" + AdType + " " + what);
    }
}
