/*
 * Stand-in for Chartboost Helium's HeliumSdk (the mediation SDK is not rebuilt here): starting
 * with an app id and signature succeeds on the main looper; the GDPR flags are kept.
 */
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HeliumSdk {
    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }

    static boolean subjectToGDPR;
    static boolean userHasGivenConsent;
    private static boolean started;

    public static boolean isStarted() {
        return started;
    }

    public static void start(Context context, final String appId, final String appSignature, Object options, final HeliumSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                    listener.didInitialize(new Error("app id or signature is empty"));
                    return;
                }
                started = true;
                listener.didInitialize(null);
            }
        });
    }

    public static void setSubjectToGDPR(boolean subject) {
        subjectToGDPR = subject;
    }

    public static void setUserHasGivenConsent(boolean consent) {
        userHasGivenConsent = consent;
    }
}
