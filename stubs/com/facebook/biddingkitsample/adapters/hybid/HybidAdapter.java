/*
 * Stand-in for the Hybid bidding adapter: the Hybid SDK is not part of this build, so this network
 * never takes part in an auction (isCheck stays false, it has no bidder and no ad controller).
 */
package com.facebook.biddingkitsample.adapters.hybid;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.bidadapter.DAUBidAdapter;

public class HybidAdapter extends DAUBidAdapter {
    public HybidAdapter(Context context) {
        this.ctx = context;
    }

    @Override
    public void setAdListener(BidAdListener listener) {
        controllerBidAdListener = listener;
    }
}
