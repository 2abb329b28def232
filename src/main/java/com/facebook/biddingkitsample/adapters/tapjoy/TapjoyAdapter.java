/*
 * Adapts Tapjoy to the DAU bidding flow. setConfig parses an SDK key and a placement name from the
 * comma-separated ID string, maps the zone type to a Tapjoy ad format, and builds a controller for
 * that format only once. createAuctionBidder later combines these stored values with a bid token
 * supplied by the caller and the configured floor price to build a TapjoyBidder, so setConfig must
 * run first.
 */
package com.facebook.biddingkitsample.adapters.tapjoy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.TapjoyAdFormat;
import com.facebook.biddingkit.tapjoy.TapjoyBidder;
import com.facebook.biddingkitsample.adapters.tapjoy.controller.TapjoyAdControllerFactory;
import com.jh.bidadapter.DAUBidAdapter;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;

public class TapjoyAdapter extends DAUBidAdapter {

    private static String TAG = "DAU-Bidding-TapjoyAdapter";
    public static final int ADPLAT_ID = 738;

    private String TAPJOY_SDK_KEY = "";

    private String mPlacementName;

    private TapjoyAdFormat mTapjoyAdFormat;

    public TapjoyAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setConfig(DAUAdzBaseConfig adzConfig, DAUBiddingConfig config) {
        super.setConfig(adzConfig, config);
        bidConfig = config;
        setIDVals();
        TapjoyAdFormat adFormat = getAdBidFormat();
        // The first setConfig call fixes the controller and the format. Later calls refresh the
        // IDs but keep the original controller and format.
        if (mTapjoyAdFormat == null) {
            mCurrentAdController = TapjoyAdControllerFactory.getDefault().make(adFormat, ctx.getApplicationContext());
            mTapjoyAdFormat = adFormat;
        }
    }

    private void setIDVals() {
        String adIdVals = bidConfig.adIdVals;
        // String.split drops trailing empty strings, so "A," yields one part and returns at the
        // next check without setting isCheck.
        String[] split = adIdVals.split(",");
        if (split.length < 2) {
            return;
        }
        Log.d(TAG," setIDVals 0 : " + split[0]);
        Log.d(TAG," setIDVals 1 : " + split[1]);
        TAPJOY_SDK_KEY = split[0];
        mPlacementName = split[1];
        // ",B" splits into two parts, but the key is empty, so isCheck stays unset. Only input
        // such as "A,B", with both parts non-empty, sets isCheck to true.
        if (TextUtils.isEmpty(TAPJOY_SDK_KEY) || TextUtils.isEmpty(mPlacementName)) {
            return;
        }
        isCheck = true;
    }

    private TapjoyAdFormat getAdBidFormat() {
        TapjoyAdFormat adFormat = TapjoyAdFormat.REWARDED_VIDEO;
        // adzType 1 gives INTERSTITIAL. A value of 4, or any other value such as 0, keeps
        // REWARDED_VIDEO.
        switch (bidConfig.adzType) {
            case DAULocalConfig.ADS_TYPE_INTERS:
                adFormat = TapjoyAdFormat.INTERSTITIAL;
                break;
            case DAULocalConfig.ADS_TYPE_VIDEO:
                adFormat = TapjoyAdFormat.REWARDED_VIDEO;
                break;
        }
        return adFormat;
    }

    public Bidder createAuctionBidder(String bidToken) {
        // A null token yields a null bidder instead of a bidder built without a token, so callers
        // must handle a missing bidder.
        if (bidToken == null) {
            Log.d(TAG, "Can't create bidder because Tapjoy bid token is null");
            return null;
        }

        return new TapjoyBidder.Builder(
                TAPJOY_SDK_KEY, mPlacementName, mTapjoyAdFormat, bidToken)
                .setFloorPrice(bidConfig.floorPrice).build();
    }

}
