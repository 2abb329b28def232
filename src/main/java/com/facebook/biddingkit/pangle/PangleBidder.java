/*
 * Runs one bidder in an auction and gets its price from an adapter supplied through the nested
 * Builder. Each requestBid creates a notifier under the auction id and triggers the adapter's
 * preload. It waits on a latch bounded by the global timeout, then wraps a positive price in a bid
 * given to that notifier. The winner callbacks find the notifier of the auction id they are given.
 */
package com.facebook.biddingkit.pangle;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.logging.BkLog;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.jh.bidadapter.DAUBidAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PangleBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "PangleBidder";
    public static String NAME = "PANGLE_BIDDER";
    protected final Builder mBidderData;
    PangleBid pangleBid;
    /**
     * A synchronized map, because bids and later notifications may run on different threads. Each
     * requestBid call adds one entry.
     */
    private Map<String, PangleNotifier> mPangleNotifiers;
    private DAUBidAdapter adapter;

    /**
     * Unlike the Mintegral bidder, this constructor is public, so the bidder can be created
     * without build().
     */
    public PangleBidder(Builder mBidderData) {
        this.mBidderData = mBidderData;
        mPangleNotifiers = Collections.synchronizedMap(new HashMap<String, PangleNotifier>());
    }


    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        BkLog.d(TAG, "requestBid start");
        // Registered before checking the adapter, so even a request that yields no bid leaves a
        // notifier behind for this auction id.
        mPangleNotifiers.put(auctionId, new PangleNotifier(mBidderData));
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " pangle adapter " + adapter);
        if (adapter == null)
            return null;
        // The adapter is given this latch and should release it once the preload ends. Otherwise
        // the wait ends at the global timeout and the price is read regardless.
        final CountDownLatch latch = new CountDownLatch(1);
        adapter.preLoadAd(latch);
        try {
            latch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        double bidPrice = adapter.getBidPrice();
        // A zero or negative price means the request returns null and no bid is attached to the
        // notifier.
        if (bidPrice <= 0)
            return null;
        else {
            pangleBid = new PangleBid(mBidderData);
            pangleBid.setPrice(adapter.getBidPrice());

            if (mPangleNotifiers.containsKey(auctionId)) {
                // The notifier needs this bid so that notifyBidderWinner can decide whether to
                // report a floor loss; without it that callback is a no-op.
                mPangleNotifiers.get(auctionId).setPangleBid(pangleBid);
            } else {
                BkLog.d(TAG, "Failed to find bidder in notifiers list");
            }
            BkLog.d(TAG, "requestBid retrun bid");
            return pangleBid;

        }

    }


    @Override
    public void notifyBidderWinner(String auctionId, Waterfall waterfall, String adType) {
        if (waterfall == null) {
            BkLog.e(TAG, "Received null waterfall to notify in bidder winner");
            return;
        }
        PangleNotifier notifier = mPangleNotifiers.get(auctionId);
        if (notifier != null) {
            notifier.notifyBidderWinner(auctionId, waterfall);
        } else {
            // The Throwable only records where the lookup failed; nothing is reported to the
            // adapter.
            BkLog.e(TAG, "Pangle Bidder did not get to initialize notifier", new Throwable());
        }
    }


    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry, String adType) {
        if (winnerEntry == null) {
            BkLog.e(TAG, "Received null winner entry to notify in display winner");
            return;
        }
        PangleNotifier notifier = mPangleNotifiers.get(auctionId);
        if (notifier != null) {
            notifier.notifyDisplayWinner(auctionId, winnerEntry);
        } else {
            BkLog.e(TAG, "Pangle Bidder did not get to initialize notifier", new Throwable());
        }
    }


    @Override
    public JSONObject getPayload(String auctionId) {
        // Always null; this bidder has no payload, since the adapter does the bidding.
        return null;
    }

    /**
     * Shared configuration: the bidder and all its notifiers reference this one object and read
     * the adapter and floor price from it when needed.
     */
    public static class Builder {
        private Context mContext;
        private String mUnitId;
        private int mAdBidFormat;
        private DAUBidAdapter dauBidAdapter;
        /**
         * Stored as text; it is "0" unless setFloorPrice replaces it.
         */
        private String floorPrice = "0";

        public Builder(Context context, String unitId, int format, DAUBidAdapter adapter) {
            this.mContext = context;
            this.mUnitId = unitId;
            this.mAdBidFormat = format;
            dauBidAdapter = adapter;
        }

        public String getUnitId() {
            return mUnitId;
        }

        public int getAdBidFormat() {
            return mAdBidFormat;
        }

        public Context getContext() {
            return mContext;
        }

        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public DAUBidAdapter getDauBidAdapter() {
            return dauBidAdapter;
        }

        public Bidder build() {
            return new PangleBidder(this);
        }
    }
}
