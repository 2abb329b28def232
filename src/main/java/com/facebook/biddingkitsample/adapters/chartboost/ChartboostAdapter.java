/*
 * Chartboost (Helium) in the client-side auction. The ids are "appId,appSignature,placementId";
 * with all three the adapter starts Helium and makes the controller for its slot type (0 banner,
 * 1 interstitial, other rewarded video), kept while the config stays the same. Its bidder loads
 * the ad, waits at most the global timeout for its price and bids that price when there is one.
 */
package com.facebook.biddingkitsample.adapters.chartboost;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.facebook.biddingkitsample.adapters.chartboost.controller.ChartboostBannerAdController;
import com.facebook.biddingkitsample.adapters.chartboost.controller.ChartboostInterstitialAdController;
import com.facebook.biddingkitsample.adapters.chartboost.controller.ChartboostRewardedVideoAdController;
import com.jh.adapters.ChartBoostInitManager;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Joins Chartboost's Helium SDK to the client-side auction. setConfig checks the three
 * comma-separated ids, starts Helium with the first two, and keeps one ad controller for the slot
 * until the ids or slot type change. The bidder from createAuctionBidder reuses this adapter's
 * state. Each request hands a fresh latch to preLoadAd, waits, then reads getBidPrice and wraps a
 * positive price in a Bid whose floor check reads bidConfig live.
 */
public class ChartboostAdapter extends DAUBidAdapter {
    public static final String NAME = "CHARTBOOST_BIDDER";

    public ChartboostAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig config) {
        super.setConfig(adzConfig, config);
        // Taken before the next line overwrites bidConfig, so the new config can be compared with
        // the one in force until now.
        DAUBiddingConfig before = bidConfig;
        bidConfig = config;
        String[] ids = config.adIdVals.split(",");
        // "a,b,c" passes, but "a,b" or "a,,c" returns here. The new bidConfig then stays set while
        // the old controller, ids and isCheck are left as they were.
        if (ids.length < 3 || TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1]) || TextUtils.isEmpty(ids[2])) {
            return;
        }
        // The slot hands the same config on again at each request round; the controller stays, so
        // that a bid in flight reads the price of the ad it loaded.
        if (mCurrentAdController != null && before != null && before.adIdVals.equals(config.adIdVals) && before.adzType == config.adzType) {
            return;
        }
        mAppId = ids[0];
        mPlacementId = ids[2];
        // Called on every rebuild of the controller, with the app id and the signature, ids[0] and
        // ids[1].
        ChartBoostInitManager.getInstance().initHeliumSDK(ctx, ids[0], ids[1]);
        if (config.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
            ChartboostBannerAdController banner = new ChartboostBannerAdController(ctx);
            banner.setPlacementId(mPlacementId);
            mCurrentAdController = banner;
        } else if (config.adzType == DAULocalConfig.ADS_TYPE_INTERS) {
            ChartboostInterstitialAdController interstitial = new ChartboostInterstitialAdController(ctx);
            interstitial.setPlacementId(mPlacementId);
            mCurrentAdController = interstitial;
        } else {
            ChartboostRewardedVideoAdController video = new ChartboostRewardedVideoAdController(ctx);
            video.setPlacementId(mPlacementId);
            mCurrentAdController = video;
        }
        // Set only after a controller has been made for a complete set of ids.
        isCheck = true;
    }

    @Override
    public Bidder createAuctionBidder() {
        return new InternalAuctionBidderWithNotifier() {
            public String getBidderName() {
                return NAME;
            }

            public Bid requestBid(String auctionId) {
                // A new latch for each request, so a count-down from an earlier round cannot end
                // this wait.
                CountDownLatch latch = new CountDownLatch(1);
                preLoadAd(latch);
                try {
                    // The wait ends when the latch reaches zero or after the global timeout. The
                    // boolean telling which happened is not used, so a timeout simply reads
                    // whatever price is there, often 0.
                    latch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return null;
                }
                // A price of 0 or less, as after a timeout, gives no bid rather than a zero bid.
                final double price = getBidPrice();
                if (price <= 0) {
                    return null;
                }
                return new Bid() {
                    public boolean isHigherFloorPirce() {
                        try {
                            // The floor is parsed at each call from the config then current. Price
                            // 0.8 against "0.5" gives true; "" or "x" cannot be parsed and counts
                            // as cleared.
                            return price >= Double.parseDouble(bidConfig.floorPrice);
                        } catch (NumberFormatException e) {
                            return true;
                        }
                    }

                    public String getPlacementId() {
                        return mPlacementId;
                    }

                    public double getPrice() {
                        return price;
                    }

                    public String getCurrency() {
                        return "USD";
                    }

                    public String getPayload() {
                        // No markup: the ad is loaded before the price is known, not from the bid.
                        return null;
                    }

                    public String getBidderName() {
                        return NAME;
                    }
                };
            }

            public void notifyBidderWinner(String auctionId, Waterfall waterfall, String adType) {
            }

            public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry, String adType) {
            }

            public JSONObject getPayload(String auctionId) {
                return null;
            }
        };
    }
}
