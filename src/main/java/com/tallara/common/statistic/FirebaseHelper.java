/*
 * Stand-in for the Firebase analytics service, which is not rebuilt here: it records in the log each
 * event it is sent.
 */
package com.tallara.common.statistic;

import com.weltaria.common.utils.DBTLogger;

public class FirebaseHelper {
    public static void onEvent(String eventName) {
        DBTLogger.LogD("FirebaseHelper", "event: " + eventName);
    }
}
