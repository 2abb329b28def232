/* Stand-in for BiddingKit's ABTestSegment: a named group of bidders. */
package com.facebook.biddingkit.abtesting;

public interface ABTestSegment {
    String getSegmentName();
}
