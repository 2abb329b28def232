/* Stand-in for BiddingKit's FacebookBid: a bid that knows its platform id. */
package com.facebook.biddingkit.facebook.bidder;

import com.facebook.biddingkit.gen.Bid;

public interface FacebookBid extends Bid {
    int getDbtPlatformId();
}
