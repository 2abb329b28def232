/* Stand-in for Mintegral's MBridgePrivacySettings (the ad SDK is not rebuilt here): keeps the consent. */
package com.mbrg.adapter.custom.common;

import android.content.Context;

public class MBridgePrivacySettings {
    static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }
}
