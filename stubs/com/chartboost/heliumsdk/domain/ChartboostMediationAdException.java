/* Stand-in for Chartboost Mediation's ChartboostMediationAdException. */
package com.chartboost.heliumsdk.domain;

public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String message) {
        super(message);
    }
}
