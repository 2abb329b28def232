/* Stand-in for Chartboost's COPPA consent. */
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {
    private final boolean childDirected;

    public COPPA(boolean childDirected) {
        this.childDirected = childDirected;
    }

    public String getPrivacyStandard() {
        return "coppa";
    }

    public Object getConsent() {
        return childDirected;
    }
}
