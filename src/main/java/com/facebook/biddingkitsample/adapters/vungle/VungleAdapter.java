/*
 * Adapts Vungle to the DAU bidding flow. setConfig parses an app ID and a placement ID from the
 * comma-separated config, picks the ad format from the zone type, starts SDK initialization
 * through the shared init manager and builds a controller for that format. prepareAuction waits on
 * initialization: it calls back at once if init has already succeeded, and otherwise stores the
 * listener until onInitSucceed fires. createAuctionBidder then fetches a Vungle bidding token and
 * builds a VungleBidder with the IDs, format, platform ID, floor price, zone type and zone code.
 */
package com.facebook.biddingkitsample.adapters.vungle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.VungleAdFormat;
import com.facebook.biddingkit.vungle.bidder.VungleBidder;
import com.facebook.biddingkitsample.adapters.vungle.controller.VungleAdControllerFactory;
import com.jh.adapters.AppBaseInitManager;
import com.jh.adapters.VungleInitManager;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;
import com.weltaria.common.UserAppHelper;
import com.vungle.ads.VungleAds;

public class VungleAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-VungleAdapter";
    public static final int ADPLAT_ID = 790;

    private String mAppId;
    private String mPid;

    /**
     * Only a successful init callback sets this flag. prepareAuction reads it to decide whether to
     * call back now or to wait.
     */
    private boolean hasPrepare = false;

    /**
     * Holds at most one waiting listener. A second prepareAuction call before init finishes
     * replaces the first listener.
     */
    private AuctionPrepareListener auctionPrepareListener;
    private VungleAdFormat mAdBidFormat;

    public VungleAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig config) {
        super.setConfig(adzConfig, config);
        bidConfig = config;
        // The IDs must be parsed before initialize, which passes mAppId to the SDK init. The
        // format must be set before the factory call that uses it.
        setIDVals();
        mAdBidFormat = getAdBidFormat();
        initialize();
        mCurrentAdController = VungleAdControllerFactory.getDefault().make(mAdBidFormat, bidConfig, ctx);
        Log.d(TAG, " VungleAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void setIDVals() {
        String adIdVals = bidConfig.adIdVals;
        String[] split = adIdVals.split(",");
        // With fewer than two parts, mAppId and mPid stay unset and isCheck stays false.
        if (split.length < 2) {
            return;
        }
        Log.d(TAG, " setIDVals 0 : " + split[0]);
        Log.d(TAG, " setIDVals 1 : " + split[1]);
        mAppId = split[0];
        mPid = split[1];
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPid)) {
            return;
        }
        isCheck = true;
    }

    private VungleAdFormat getAdBidFormat() {
        VungleAdFormat adFormat = VungleAdFormat.REWARDED_VIDEO;
        // 0 maps to BANNER and 1 to INTERSTITIAL. A value of 4, or any other value such as 2,
        // gives REWARDED_VIDEO.
        switch (bidConfig.adzType) {
            case DAULocalConfig.ADS_TYPE_BANNER:
                adFormat = VungleAdFormat.BANNER;
                break;

            case DAULocalConfig.ADS_TYPE_INTERS:
                adFormat = VungleAdFormat.INTERSTITIAL;
                break;

            case DAULocalConfig.ADS_TYPE_VIDEO:
                adFormat = VungleAdFormat.REWARDED_VIDEO;
                break;
        }
        return adFormat;
    }

    private void initialize() {
        Log.d(TAG, "initialize ");
        VungleInitManager.getInstance().initSDK(ctx, mAppId, new AppBaseInitManager.OnInitListener() {

            @Override
            public void onInitSucceed(Object o) {
                Log.d(TAG, "onInitSucceed ");
                hasPrepare = true;
                if (auctionPrepareListener != null) {
                    auctionPrepareListener.onPrepareSuccess();
                }
            }

            @Override
            public void onInitFail(Object o) {
            }
        });
    }

    /**
     * Listen for a successful prepare call to start the auction.
     */
    public interface AuctionPrepareListener {
        void onPrepareSuccess();
    }

    public void prepareAuction(AuctionPrepareListener listener) {
        Log.d(TAG, "prepareAuction hasPrepare: " + hasPrepare);
        if(hasPrepare) {
            listener.onPrepareSuccess();
        } else {
            auctionPrepareListener = listener;
        }
    }

    @Override
    public void showAd() {
        super.showAd();
    }

    public Bidder createAuctionBidder() {
        // Clears the stored listener, so a later init success no longer calls it once the bidder
        // has been built.
        auctionPrepareListener = null;
        String bidToken = VungleAds.getBiddingToken(UserAppHelper.curApp().getApplicationContext());
        return new VungleBidder.Builder(mAppId, mPid,
                mAdBidFormat)
                .setPlatformId(ADPLAT_ID)
                .setFloorPrice(bidConfig.floorPrice)
                .setToken(bidToken)
                .setAdzType(bidConfig.adzType)
                .setZkey(adzConfig.adzCode)
                .build();
    }
}
