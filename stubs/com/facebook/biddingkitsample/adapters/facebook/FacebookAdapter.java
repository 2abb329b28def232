/*
 * Stand-in for the Facebook bidding adapter: the Facebook SDK is not part of this build, so this network
 * never takes part in an auction (isCheck stays false, it has no bidder and no ad controller).
 */
package com.facebook.biddingkitsample.adapters.facebook;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

public class FacebookAdapter extends DAUBidAdapter {
    public FacebookAdapter(Context context, int platformId) {
        this.ctx = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
    }

    public Bidder createAuctionBidder(String bidToken) {
        return null;
    }
}
