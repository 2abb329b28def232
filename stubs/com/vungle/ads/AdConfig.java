/* Stand-in for the Vungle SDK's AdConfig (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public class AdConfig {
}
