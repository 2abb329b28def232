/* Stand-in for the Vungle SDK's BannerAdListener (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
