/*
 * Stand-in for BiddingKit's ABAuction (the library is not served here). An auction asks every
 * bidder of the current segment for its bid at the same time, on background threads, waiting at
 * most the global timeout; each bid joins a copy of the given waterfall as an entry with its
 * price, so that bids and waterfall lines stand in one order from the highest price down. The
 * bidders are told the result (with no ad type, which this auction does not know), and the
 * listener gets it on the main looper. No bid server is reached here: a "remote" auction asks its
 * bidders in the same way, within its own timeout.
 */
package com.facebook.biddingkit.abtesting;

import android.os.Handler;
import android.os.Looper;

import com.facebook.biddingkit.auction.AuctionListener;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.bidders.InternalAuctionBidderWithNotifier;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ABAuction {
    private final ABTest test;
    private final Map<ABTestSegment, List<Bidder>> bidders;
    private final List<InternalAuctionBidderWithNotifier> asked = new ArrayList<>();
    private String auctionId;

    private ABAuction(Builder builder) {
        test = builder.test;
        bidders = builder.bidders;
    }

    public static class Builder {
        private final ABTest test;
        private final Map<ABTestSegment, List<Bidder>> bidders = new HashMap<>();

        public Builder(ABTest test) {
            this.test = test;
        }

        /** A null bidder is left out. */
        public Builder addBidder(ABTestSegment segment, Bidder bidder) {
            if (bidder != null) {
                if (!bidders.containsKey(segment)) {
                    bidders.put(segment, new ArrayList<Bidder>());
                }
                bidders.get(segment).add(bidder);
            }
            return this;
        }

        public ABAuction build() {
            return new ABAuction(this);
        }
    }

    public void startABAuction(Waterfall waterfall, AuctionListener listener) {
        run(waterfall, listener, BiddingKit.getGlobalTimeoutMs());
    }

    public void startRemoteABAuction(String url, Waterfall waterfall, AuctionListener listener, long timeoutMs) {
        run(waterfall, listener, Math.max(0, timeoutMs));
    }

    public void notifyDisplayWinner(WaterfallEntry winner) {
        for (InternalAuctionBidderWithNotifier bidder : asked) {
            bidder.notifyDisplayWinner(auctionId, winner, null);
        }
    }

    private void run(final Waterfall waterfall, final AuctionListener listener, final long timeoutMs) {
        auctionId = UUID.randomUUID().toString();
        asked.clear();
        List<Bidder> segment = bidders.get(test.getCurrentSegment());
        if (segment != null) {
            for (Bidder bidder : segment) {
                if (bidder instanceof InternalAuctionBidderWithNotifier) {
                    asked.add((InternalAuctionBidderWithNotifier) bidder);
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Waterfall result = waterfall.createWaterfallCopy();
                ExecutorService pool = Executors.newCachedThreadPool();
                List<Future<Bid>> bids = new ArrayList<>();
                for (final InternalAuctionBidderWithNotifier bidder : asked) {
                    bids.add(pool.submit(() -> bidder.requestBid(auctionId)));
                }
                long end = System.currentTimeMillis() + timeoutMs;
                for (int i = 0; i < bids.size(); i++) {
                    Bid bid = null;
                    try {
                        bid = bids.get(i).get(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        bids.get(i).cancel(true);
                    }
                    if (bid != null) {
                        result.insert(entry(bid, asked.get(i).getBidderName()));
                    }
                }
                pool.shutdownNow();
                for (InternalAuctionBidderWithNotifier bidder : asked) {
                    bidder.notifyBidderWinner(auctionId, result, null);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuctionCompleted(result);
                    }
                });
            }
        }).start();
    }

    private static WaterfallEntry entry(final Bid bid, final String bidderName) {
        return new WaterfallEntry() {
            public Bid getBid() {
                return bid;
            }

            public double getCPMCents() {
                return bid.getPrice();
            }

            public String getEntryName() {
                return bidderName;
            }

            public String getErrorMsg() {
                return null;
            }
        };
    }
}
