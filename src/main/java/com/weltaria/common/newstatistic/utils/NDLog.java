/*
 * Log lines of the user-info SDK, shown when the app shows its log.
 */
package com.weltaria.common.newstatistic.utils;

import com.weltaria.common.utils.DBTLogger;

public class NDLog {
    public static void i(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void w(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    public static void e(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }
}
