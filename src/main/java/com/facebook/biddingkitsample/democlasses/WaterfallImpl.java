/*
 * A waterfall kept in order of CPM, highest first; entries of equal CPM keep the order they came.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.waterfall.Waterfall;
import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one list guarded by the object's own lock. All three methods are synchronized, so an
 * insert never overlaps a read or a copy.
 */
public class WaterfallImpl implements Waterfall {
    private final List<WaterfallEntry> entries = new ArrayList<>();

    @Override
    public synchronized void insert(WaterfallEntry entry) {
        int at = 0;
        // Steps past every entry whose CPM is at least the new one. With CPMs 300, 200, 200, a new
        // 200 goes in at index 3.
        while (at < entries.size() && entries.get(at).getCPMCents() >= entry.getCPMCents()) {
            at++;
        }
        entries.add(at, entry);
    }

    @Override
    public synchronized Iterable<WaterfallEntry> entries() {
        // A snapshot, so a caller can iterate while other threads insert, and cannot change this
        // list.
        return new ArrayList<>(entries);
    }

    @Override
    public synchronized Waterfall createWaterfallCopy() {
        WaterfallImpl copy = new WaterfallImpl();
        // The copy gets its own list but the same entry objects.
        copy.entries.addAll(entries);
        return copy;
    }
}
