/* Stand-in for BiddingKit's Bid (the library is not served here): one bidder's price. */
package com.facebook.biddingkit.gen;

public interface Bid {
    boolean isHigherFloorPirce();

    String getPlacementId();

    /** In cents per thousand impressions times 1000, as the bidders report it. */
    double getPrice();

    String getCurrency();

    String getPayload();

    String getBidderName();
}
