/*
 * One bidder of a slot: its platform id, its ids at the network and the floor price of its bids.
 */
package com.jh.config;

public class DAUBiddingConfig {
    public int platformId;
    public String adIdVals = "";
    public int adzType;
    public String floorPrice = "0";
}
