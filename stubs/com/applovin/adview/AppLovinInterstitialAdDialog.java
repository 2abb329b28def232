/* Stand-in for AppLovin's AppLovinInterstitialAdDialog: the listeners its ads report to. */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    /**
     * Only stored; no code shown here calls these listeners.
     */
    AppLovinAdClickListener clickListener;
    AppLovinAdDisplayListener displayListener;

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }
}
