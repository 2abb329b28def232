/* Stand-in for BiddingKit's Notifier: tells a bidder's network how its bid did. */
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

public interface Notifier {
    void notifyBidderWinner(String auctionId, Waterfall waterfall);

    void notifyDisplayWinner(String auctionId, WaterfallEntry winnerEntry);
}
