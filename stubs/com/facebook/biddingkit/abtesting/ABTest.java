/* Stand-in for BiddingKit's ABTest: which segment runs now. */
package com.facebook.biddingkit.abtesting;

public interface ABTest {
    ABTestSegment getCurrentSegment();
}
