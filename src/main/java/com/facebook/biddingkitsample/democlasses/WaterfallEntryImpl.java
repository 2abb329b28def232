/*
 * Holds one bidder's waterfall result: either a bid with its CPM, or, for a failed request, only
 * the bidder name and an error message, so that getBid returns null and getCPMCents returns 0.
 * Entries sort by CPM, highest first.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.gen.Bid;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

/**
 * Wrapper class for the final bids
 * On failed requests, a bid is not supplied
 */
public class WaterfallEntryImpl implements WaterfallEntry, Comparable<WaterfallEntryImpl> {
    private Bid mBid;
    private double mCpm;
    private String mBidderName;
    private String mBidderError;

    public WaterfallEntryImpl(Bid bid, double cpm, String bidderName) {
        mBid = bid;
        mCpm = cpm;
        mBidderName = bidderName;
    }

    /**
     * In this form mBid stays null and mCpm stays 0, so the entry ranks as the lowest bid.
     */
    public WaterfallEntryImpl(String bidderName, String error) {
        mBidderName = bidderName;
        mBidderError = error;
    }

    @Override
    public Bid getBid() {
        return mBid;
    }

    @Override
    public double getCPMCents() {
        return mCpm;
    }

    @Override
    public String getEntryName() {
        return mBidderName;
    }

    @Override
    public int compareTo(WaterfallEntryImpl another) {
        // Returns 1 when the other entry's CPM is higher, -1 when it is lower and 0 on a tie; for
        // example, 250 against 100 gives -1, which puts 250 first.
        return Double.compare(another.getCPMCents(), getCPMCents());
    }

    @Override
    public String getErrorMsg() {
        return mBidderError;
    }
}
