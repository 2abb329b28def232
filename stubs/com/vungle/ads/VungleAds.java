/*
 * Stand-in for the Vungle SDK's VungleAds (the ad SDK is not rebuilt here): init succeeds for any
 * app id on the main looper, and the bidding token is a fixed text for this device.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class VungleAds {
    private static boolean initialized;

    public static void init(Context context, final String appId, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onError(new VungleError("app id is empty"));
                    return;
                }
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getBiddingToken(Context context) {
        return "vungle-token-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
