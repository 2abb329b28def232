/*
 * A named group of bidders in an A/B test.
 */
package com.facebook.biddingkitsample.democlasses;

import com.facebook.biddingkit.abtesting.ABTestSegment;

public class ABTestSegmentImpl implements ABTestSegment {
    private final String name;

    public ABTestSegmentImpl(String name) {
        this.name = name;
    }

    @Override
    public String getSegmentName() {
        return name;
    }
}
