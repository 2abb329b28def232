/* Stand-in for BiddingKit's Bidder. */
package com.facebook.biddingkit.bidders;

public interface Bidder {
    String getBidderName();
}
