/*
 * Stand-in for Chartboost's Chartboost (the ad SDK is not rebuilt here): starting with an app id
 * and signature succeeds on the main looper; consents are kept by standard.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {
    static final Map<String, Object> consents = new HashMap<>();
    private static boolean started;

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent.getConsent());
    }

    public static boolean isSdkStarted() {
        return started;
    }

    public static void startWithAppId(Context context, final String appId, final String appSignature, final StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                    callback.onStartCompleted(new StartError(new IllegalArgumentException("app id or signature is empty")));
                    return;
                }
                started = true;
                callback.onStartCompleted(null);
            }
        });
    }
}
