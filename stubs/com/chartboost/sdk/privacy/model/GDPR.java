/* Stand-in for Chartboost's GDPR consent. */
package com.chartboost.sdk.privacy.model;

public class GDPR extends DataUseConsent {
    public enum GDPR_CONSENT {
        NON_BEHAVIORAL, BEHAVIORAL
    }

    private final GDPR_CONSENT consent;

    public GDPR(GDPR_CONSENT consent) {
        this.consent = consent;
    }

    public String getPrivacyStandard() {
        return "gdpr";
    }

    public Object getConsent() {
        return consent;
    }
}
