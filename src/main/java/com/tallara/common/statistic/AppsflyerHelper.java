/*
 * Stand-in for the Appsflyer analytics service, which is not rebuilt here: it records in the log each
 * event it is sent. Without the service no install is attributed to a campaign, so every
 * install counts as organic (1).
 */
package com.tallara.common.statistic;

import com.weltaria.common.utils.DBTLogger;

public class AppsflyerHelper {
    public static void onEvent(String eventName) {
        DBTLogger.LogD("AppsflyerHelper", "event: " + eventName);
    }

    public static int getOrganicInstall() {
        return 1;
    }
}
