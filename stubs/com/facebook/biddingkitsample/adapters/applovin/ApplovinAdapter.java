/*
 * Stand-in for the Applovin bidding adapter: the Applovin SDK is not part of this build, so this network
 * never takes part in an auction (isCheck stays false, it has no bidder and no ad controller).
 */
package com.facebook.biddingkitsample.adapters.applovin;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

public class ApplovinAdapter extends DAUBidAdapter {
    public ApplovinAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
    }

    public Bidder createAuctionBidder(String bidToken, Context context) {
        return null;
    }
}
