/*
 * Base of the controllers that load and show a network's ad for a bid. A controller that bids
 * itself (client to server) loads its ad in preLoadAd, counts the latch down when it knows its
 * price, and reports that price through getPrice; the others have no price of their own.
 */
package com.facebook.biddingkitsample.adapters.base;

import android.view.ViewGroup;

import com.facebook.biddingkit.gen.Bid;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public abstract class BaseAdController {

    public abstract void setRootView(ViewGroup rootView);

    public abstract void setAdListener(BidAdListener listener);

    public abstract void loadAd(Bid bid);

    public abstract void finishAd();

    public void showAd() {
    }

    public void preLoadAd(CountDownLatch countDownLatch) {
        countDownLatch.countDown();
    }

    public double getPrice() {
        return 0;
    }

    /** Told whether the bid won the auction and at what price. */
    public void receiveBidResult(boolean didWin, double clearingPrice, int winnerBidder, Map<String, Object> auctionInfo) {
    }
}
