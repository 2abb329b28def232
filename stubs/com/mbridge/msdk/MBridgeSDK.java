/*
 * Stand-in for Mintegral's MBridgeSDK (the ad SDK is not rebuilt here): init succeeds on the main
 * looper when an app id and key are given.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static boolean initialized;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put("appId", appId);
        config.put("appKey", appKey);
        return config;
    }

    /**
     * Any non-empty id and key succeed here without a network call, unlike real Mintegral, which
     * registers the app with its servers.
     */
    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appId = config.get("appId");
                String appKey = config.get("appKey");
                if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
                    listener.onInitFail("app id or key is empty");
                    return;
                }
                initialized = true;
                listener.onInitSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
