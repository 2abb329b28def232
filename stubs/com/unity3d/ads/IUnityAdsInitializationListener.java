/* Stand-in for Unity Ads' IUnityAdsInitializationListener (the ad SDK is not rebuilt here). */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
