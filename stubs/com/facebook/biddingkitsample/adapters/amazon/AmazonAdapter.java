/*
 * Stand-in for the Amazon bidding adapter: the Amazon SDK is not part of this build, so this network
 * never takes part in an auction (isCheck stays false, it has no bidder and no ad controller).
 */
package com.facebook.biddingkitsample.adapters.amazon;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

public class AmazonAdapter extends DAUBidAdapter {
    public AmazonAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
    }
}
