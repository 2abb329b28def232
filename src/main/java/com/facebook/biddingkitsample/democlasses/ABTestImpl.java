/*
 * An A/B test of bidder groups: segments are added, and the current one is the one auctions ask.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.abtesting.ABTest;
import com.facebook.biddingkit.abtesting.ABTestSegment;

import java.util.ArrayList;
import java.util.List;

public class ABTestImpl implements ABTest {
    private final List<ABTestSegment> segments = new ArrayList<>();
    private ABTestSegment current;

    public void addSegment(ABTestSegment segment) {
        segments.add(segment);
    }

    /** Only a segment of this test can be made current. */
    public void setCurrent(ABTestSegment segment) {
        if (segments.contains(segment)) {
            current = segment;
        }
    }

    @Override
    public ABTestSegment getCurrentSegment() {
        return current;
    }
}
