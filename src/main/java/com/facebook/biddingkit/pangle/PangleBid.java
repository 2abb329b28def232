/*
 * A Pangle bid: the price the Pangle ad controller reports, against the floor price of the bidder.
 */
package com.facebook.biddingkit.pangle;

import com.facebook.biddingkit.gen.FloorPriceBid;

public class PangleBid extends FloorPriceBid {
    public PangleBid(PangleBidder.Builder bidder) {
        super(bidder.getFloorPrice(), bidder.getUnitId(), PangleBidder.NAME);
    }
}
