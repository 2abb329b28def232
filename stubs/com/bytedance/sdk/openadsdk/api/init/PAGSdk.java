/*
 * Stand-in for Pangle's PAGSdk (the ad SDK is not rebuilt here): init starts it on the main
 * looper when an app id is given, and a started SDK hands out a fresh bidding token.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static volatile boolean started;

    public static void init(Context context, final PAGConfig config, final PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(config.appId)) {
                    callback.fail(4000, "no app id");
                    return;
                }
                started = true;
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return started;
    }

    public static String getBiddingToken() {
        return started ? UUID.randomUUID().toString() : "";
    }
}
