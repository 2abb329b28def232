/*
 * The Tapjoy ad formats that can be bid on.
 */
package com.facebook.biddingkit.gen;

public enum TapjoyAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
