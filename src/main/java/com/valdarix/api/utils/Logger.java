/*
 * The API layer's log: debug and error lines under the caller's tag, written through DBTLogger.
 */
package com.valdarix.api.utils;

import com.weltaria.common.utils.DBTLogger;

public class Logger {

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }
}
