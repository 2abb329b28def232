/* Stand-in for BiddingKit's WaterfallEntry: a bid or a waterfall line with its CPM. */
package com.facebook.biddingkit.waterfall;

import com.facebook.biddingkit.gen.Bid;

public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();

    String getErrorMsg();
}
