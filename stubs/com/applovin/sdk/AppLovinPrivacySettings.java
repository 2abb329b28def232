/* Stand-in for AppLovin's AppLovinPrivacySettings: keeps the consent. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
