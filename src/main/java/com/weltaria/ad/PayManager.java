/*
 * Texts that purchases report to the game when they fail.
 */
package com.weltaria.ad;

public class PayManager {
    public static final String PAY_FAILED_TIPS = "Payment failed, please try again later.";
    public static final String USER_CANCELED_TIPS = "Payment cancelled.";
}
