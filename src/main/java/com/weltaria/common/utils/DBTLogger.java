/*
 * The common code's log: debug and error lines under a tag ("DBT" when none is given).
 */
package com.weltaria.common.utils;

import android.util.Log;

public class DBTLogger {

    private static final String TAG = "DBT";

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
