/* Stand-in for AppLovin's AppLovinAd: an ad of a zone. */
package com.applovin.sdk;

public interface AppLovinAd {
    String getZoneId();
}
