/* Stand-in for BiddingKit's BiddingKit: set up once; bidders get 5 s to answer. */
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    private static boolean debugBuild;

    public static void init(Context context) {
    }

    public static void setDebugBuild(boolean debug) {
        debugBuild = debug;
    }

    public static int getGlobalTimeoutMs() {
        return 5000;
    }
}
