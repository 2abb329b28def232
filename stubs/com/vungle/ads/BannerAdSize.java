/* Stand-in for the Vungle SDK's BannerAdSize (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public enum BannerAdSize {
    BANNER
}
