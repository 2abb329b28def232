/*
 * Part of the Helium stand-in (the mediation SDK is not rebuilt here): a full-screen house ad.
 * Once the SDK is started, load() caches it on the main looper with the lowest bid price,
 * 0.01 USD eCPM, or the price of the system property "chartboost.price"; show() shows it, records the impression, rewards when it is a rewarded ad and
 * closes it.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Collections;

public abstract class HeliumFullscreenAd {
    private final String placementName;
    private final HeliumFullscreenAdListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    protected HeliumFullscreenAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public String load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!HeliumSdk.isStarted()) {
                    listener.onAdCached(placementName, "", Collections.<String, String>emptyMap(),
                            new ChartboostMediationAdException("SDK not started"));
                    return;
                }
                loaded = true;
                listener.onAdCached(placementName, "", Collections.singletonMap("price", System.getProperty("chartboost.price", "0.01")), null);
            }
        });
        return placementName;
    }

    public void show() {
        if (!loaded) {
            listener.onAdShown(placementName, new ChartboostMediationAdException("no ad cached"));
            return;
        }
        loaded = false;
        listener.onAdShown(placementName, null);
        listener.onAdImpressionRecorded(placementName);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (rewarded()) {
                    listener.onAdRewarded(placementName);
                }
                listener.onAdClosed(placementName, null);
            }
        });
    }

    public void clearLoaded() {
        loaded = false;
    }

    public void destroy() {
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }

    protected abstract boolean rewarded();
}
