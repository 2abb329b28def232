/* Stand-in for AppLovin's AppLovinSdkConfiguration (the ad SDK is not rebuilt here). */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
