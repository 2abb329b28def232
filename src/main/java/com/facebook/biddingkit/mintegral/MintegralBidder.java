/*
 * Runs one bidder in an auction by handing price discovery to an adapter that comes from the
 * nested Builder. requestBid registers a fresh notifier under the auction id and starts the
 * adapter's preload. It then blocks until the adapter counts down a latch or the global timeout
 * passes, and turns a positive price into a bid that it attaches to that notifier. The winner
 * callbacks look up the notifier of the auction id they are given.
 */
package com.facebook.biddingkit.mintegral;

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

public class MintegralBidder implements InternalAuctionBidderWithNotifier {

    private static final String TAG = "MintegralBidder";
    public static String NAME = "MINTEGRAL_BIDDER";
    protected final Builder mBidderData;
    /**
     * Synchronized because requestBid and the winner callbacks may touch it from different
     * threads. requestBid adds one entry per call.
     */
    private Map<String, MintegralNotifier> mMintegralNotifiers;
    MintegralBid mintegralBid = null;
    private DAUBidAdapter adapter;

    private MintegralBidder(Builder builder) {
        mBidderData = builder;
        mMintegralNotifiers = Collections.synchronizedMap(new HashMap<String, MintegralNotifier>());
    }

    @Override
    public String getBidderName() {
        return NAME;
    }

    @Override
    public Bid requestBid(String auctionId) {
        BkLog.d(TAG, "requestBid start");
        // The notifier is registered before the adapter null check, so a request that returns null
        // still leaves an entry for this auction id.
        mMintegralNotifiers.put(auctionId, new MintegralNotifier(mBidderData));
        adapter = mBidderData.getDauBidAdapter();
        BkLog.d(TAG, " mtg adapter " + adapter);
        if (adapter == null)
            return null;
        // The adapter is expected to count this latch down when its preload finishes. If it does
        // not, await gives up after the global timeout and the price is read anyway.
        final CountDownLatch latch = new CountDownLatch(1);
        adapter.preLoadAd(latch);
        try {
            latch.await(BiddingKit.getGlobalTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        double bidPrice = adapter.getBidPrice();
        // A price of zero or below produces no bid at all, so no notifier gets a bid attached for
        // this auction.
        if (bidPrice <= 0)
            return null;
        else {
            mintegralBid = new MintegralBid(mBidderData);
            mintegralBid.setPrice(adapter.getBidPrice());

            if (mMintegralNotifiers.containsKey(auctionId)) {
                // Attaching the bid is what lets the notifier's notifyBidderWinner check it
                // against the floor; without it that callback does nothing.
                mMintegralNotifiers.get(auctionId).setMintegralBid(mintegralBid);
            } else {
                BkLog.d(TAG, "Failed to find bidder in notifiers list");
            }
            BkLog.d(TAG, "requestBid retrun bid");
            return mintegralBid;
        }

    }


    @Override
    public void notifyBidderWinner(String auctionId, Waterfall waterfall, String adType) {
        if (waterfall == null) {
            BkLog.e(TAG, "Received null waterfall to notify in bidder winner");
            return;
        }
        MintegralNotifier notifier = mMintegralNotifiers.get(auctionId);
        if (notifier != null) {
            notifier.notifyBidderWinner(auctionId, waterfall);
        } else {
            // The Throwable is logged only to capture a stack trace; no result is sent to the
            // adapter in this case.
            BkLog.e(TAG, "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }


    @Override
    public void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry, String adType) {
        if (winnerEntry == null) {
            BkLog.e(TAG, "Received null winner entry to notify in display winner");
            return;
        }
        MintegralNotifier notifier = mMintegralNotifiers.get(auctionId);
        if (notifier != null) {
            notifier.notifyDisplayWinner(auctionId, winnerEntry);
        } else {
            BkLog.e(TAG, "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }


    @Override
    public JSONObject getPayload(String auctionId) {
        // This bidder supplies no payload; its bidding goes through the adapter instead.
        return null;
    }

    /**
     * Holds the unit id, format, context, adapter and floor price. The built bidder and every
     * notifier it creates keep this same object, so a later setFloorPrice call is visible to them.
     */
    public static class Builder {

        private String mUnitId;
        private int mAdBidFormat;
        private Context mContext;
        private DAUBidAdapter dauBidAdapter;
        /**
         * Kept as a string and stays "0" until setFloorPrice is called.
         */
        private String floorPrice = "0";

        public Builder(Context context, String unitId, int format, DAUBidAdapter dauBidAdapter) {
            mContext = context;
            mUnitId = unitId;
            mAdBidFormat = format;
            this.dauBidAdapter = dauBidAdapter;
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
            return new MintegralBidder(this);
        }
    }
}
