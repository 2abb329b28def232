/* Stand-in for BiddingKit's BkLog: log lines under the bidding tags. */
package com.facebook.biddingkit.logging;

import android.util.Log;

public class BkLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e(tag, msg, error);
    }
}
