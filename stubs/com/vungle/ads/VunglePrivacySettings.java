/* Stand-in for the Vungle SDK's VunglePrivacySettings (the ad SDK is not rebuilt here). */
package com.vungle.ads;

public class VunglePrivacySettings {
    static Boolean gdprConsent;
    static boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }
}
