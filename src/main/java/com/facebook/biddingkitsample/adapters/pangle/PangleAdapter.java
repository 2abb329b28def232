/*
 * Connects a bidding configuration to a Pangle auction bidder. setConfig parses the app and
 * placement ids from adIdVals, starts the SDK (the adapter bids once the SDK's bidding token is
 * there) and asks the factory for an ad controller that matches the configured ad type. createAuctionBidder then builds a bidder for that placement and format,
 * using the configured floor price. setConfig must run before createAuctionBidder, because the
 * bidder reads the placement id and format that setConfig stores.
 */
package com.facebook.biddingkitsample.adapters.pangle;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.pangle.PangleBidder;
import com.facebook.biddingkitsample.adapters.pangle.controller.PangleAdControllerFactory;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.adapters.PangleInitManager;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;

public class PangleAdapter extends DAUBidAdapter {
    private static String TAG = "DAU-Bidding-PangleAdapter";
    public final static int ADPLAT_ID = 818;

    String mInitState;
    private String mBidToken;
    private int mAdBidFormat;

    public PangleAdapter(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig bidConfig) {
        super.setConfig(adzConfig, bidConfig);
        this.bidConfig = bidConfig;
        setIDVals();
        initialize();

        mAdBidFormat = this.bidConfig.adzType;
        mCurrentAdController = PangleAdControllerFactory.getDefault().make(mAdBidFormat, this.bidConfig, ctx);
    }

    private void setIDVals() {
        log(" setIDVals adIdVals : " + bidConfig.adIdVals);
        // Expects "appId,placementId". With fewer than two parts, mAppId and mPlacementId keep
        // their earlier values and isCheck is left alone.
        String[] split = bidConfig.adIdVals.split(",");
        if (split.length >= 2) {
            mAppId = split[0];
            mPlacementId = split[1];
            setIsCheck();
        }
    }
    private void setIsCheck(){
        // isCheck only ever becomes true here, once all three values are non-empty; this method
        // never sets it back to false.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId) && !TextUtils.isEmpty(mBidToken)){
            isCheck = true;
        }
    }
    /**
     * Starts the Pangle SDK; once it has started (PangleAdapterInitListener calls this again), the
     * SDK's bidding token lets the adapter bid.
     */
    void initialize() {
        if (!"success".equals(mInitState)) {
            PangleInitManager.getInstance().initSDK(ctx, mAppId, new PangleAdapterInitListener(this));
            return;
        }
        mBidToken = PAGSdk.getBiddingToken();
        setIsCheck();
    }

    @Override
    public Bidder createAuctionBidder() {
        return new PangleBidder.Builder(ctx,mPlacementId,mAdBidFormat,this)
                .setFloorPrice(bidConfig.floorPrice)
                .build();
    }

    // Logging is disabled for the adapter.
    void log(String msg) {
    }
}
