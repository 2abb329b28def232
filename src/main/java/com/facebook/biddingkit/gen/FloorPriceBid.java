/*
 * A client-side bid: the price its ad controller reports, against the bidder's floor price.
 */
package com.facebook.biddingkit.gen;

public class FloorPriceBid implements Bid {
    private final String floorPrice;
    private final String placementId;
    private final String bidderName;
    /**
     * Stays 0 until the ad controller calls setPrice, so a bid checked before then passes only a
     * floor of 0.
     */
    private double price;

    public FloorPriceBid(String floorPrice, String placementId, String bidderName) {
        this.floorPrice = floorPrice;
        this.placementId = placementId;
        this.bidderName = bidderName;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * A floor that is not a number, such as "abc", counts as 0.0, so any price of zero or more
     * passes.
     */
    public Double getFloorPrice() {
        try {
            return Double.valueOf(floorPrice);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    public boolean isHigherFloorPirce() {
        // Meeting the floor exactly counts as passing: a price of 1.5 against a floor of "1.5"
        // gives true.
        return price >= getFloorPrice();
    }

    @Override
    public String getPlacementId() {
        return placementId;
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
        return bidderName;
    }
}
