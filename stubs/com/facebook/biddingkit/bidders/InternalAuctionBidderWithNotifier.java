/* Stand-in for BiddingKit's InternalAuctionBidderWithNotifier: a bidder the auction asks itself. */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import org.json.JSONObject;

public interface InternalAuctionBidderWithNotifier extends Bidder {
    /** Blocks until the bid is known; null for no bid. */
    Bid requestBid(String auctionId);

    void notifyBidderWinner(String auctionId, Waterfall waterfall, String adType);

    void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry, String adType);

    JSONObject getPayload(String auctionId);
}
