/*
 * Stand-in for the Max bidding adapter: the Max SDK is not part of this build, so this network
 * never takes part in an auction (isCheck stays false, it has no bidder and no ad controller).
 */
package com.facebook.biddingkitsample.adapters.max;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

public class MaxAdapter extends DAUBidAdapter {
    public MaxAdapter(Context context, int platformId) {
        this.ctx = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
    }
}
