/* Stand-in for Chartboost's DataUseConsent: a privacy standard and its value. */
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    public abstract String getPrivacyStandard();

    public abstract Object getConsent();
}
