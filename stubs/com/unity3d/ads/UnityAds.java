/*
 * Stand-in for Unity Ads' UnityAds (the ad SDK is not rebuilt here): initialising with a game id
 * succeeds on the main looper.
 */
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED
    }

    private static boolean initialized;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, final String gameId, final IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty()) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id is empty");
                    return;
                }
                initialized = true;
                listener.onInitializationComplete();
            }
        });
    }
}
