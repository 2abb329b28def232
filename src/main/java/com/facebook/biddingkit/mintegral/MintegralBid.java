/*
 * A Mintegral bid: the price the Mintegral ad controller reports, against the floor price of the bidder.
 */
package com.facebook.biddingkit.mintegral;

import com.facebook.biddingkit.gen.FloorPriceBid;

public class MintegralBid extends FloorPriceBid {
    public MintegralBid(MintegralBidder.Builder bidder) {
        super(bidder.getFloorPrice(), bidder.getUnitId(), MintegralBidder.NAME);
    }
}
