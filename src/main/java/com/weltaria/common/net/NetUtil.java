/*
 * Network state of the device: whether a connection is up, and the name of its type ("" offline).
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * This is true only when there is an active network and it reports connected; a null context
     * gives false.
     */
    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String checkNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // The type name is used (for example "WIFI" or "MOBILE"), and the numeric type as a string
        // when the name is null.
        String name = info.getTypeName();
        return name != null ? name : String.valueOf(info.getType());
    }

    /**
     * This returns null for a null context or a missing ConnectivityManager, and both callers
     * treat null as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
