/* Stand-in for BiddingKit's Waterfall: entries from the highest CPM down. */
package com.facebook.biddingkit.waterfall;

public interface Waterfall {
    void insert(WaterfallEntry entry);

    Iterable<? extends WaterfallEntry> entries();

    Waterfall createWaterfallCopy();
}
