/* Stand-in for the Vungle SDK's InterstitialAdListener (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
