/*
 * A Mintegral bid: the price the Mintegral ad controller reports, against the floor price of the bidder.
 */
package com.facebook.biddingkit.mintegral;

import com.facebook.biddingkit.gen.Bid;

public class MintegralBid implements Bid {
    private final MintegralBidder.Builder bidder;
    private double price;

    public MintegralBid(MintegralBidder.Builder bidder) {
        this.bidder = bidder;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Double getFloorPrice() {
        try {
            return Double.valueOf(bidder.getFloorPrice());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public boolean isHigherFloorPirce() {
        return price >= getFloorPrice();
    }

    @Override
    public String getPlacementId() {
        return bidder.getUnitId();
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getCurrency() {
        return "USD";
    }

    @Override
    public String getPayload() {
        return null;
    }

    @Override
    public String getBidderName() {
        return MintegralBidder.NAME;
    }
}
