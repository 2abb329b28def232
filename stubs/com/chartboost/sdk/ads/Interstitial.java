/*
 * Stand-in for Chartboost's Interstitial (the ad SDK is not rebuilt here): a house ad for the
 * location once the SDK is started; cache() loads it on the main looper, show() shows it, records
 * the impression and dismisses it.
 */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Interstitial {
    private final String location;
    private final InterstitialCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean cached;

    public Interstitial(String location, InterstitialCallback callback, Object mediation) {
        this.location = location;
        this.callback = callback;
    }

    public void cache() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!Chartboost.isSdkStarted()) {
                    callback.onAdLoaded(new CacheEvent(location), new CacheError(new IllegalStateException("SDK not started")));
                    return;
                }
                // Once the SDK is started, caching in this stub never fails, while Chartboost may
                // report no fill.
                cached = true;
                callback.onAdLoaded(new CacheEvent(location), null);
            }
        });
    }

    public boolean isCached() {
        return cached;
    }

    public void show() {
        callback.onAdRequestedToShow(new ShowEvent(location));
        if (!cached) {
            callback.onAdShown(new ShowEvent(location), new ShowError(new IllegalStateException("no ad cached")));
            return;
        }
        cached = false;
        callback.onAdShown(new ShowEvent(location), null);
        callback.onImpressionRecorded(new ImpressionEvent(location));
        // The dismiss follows on the next main-looper turn with no ad on screen, while Chartboost
        // waits for the user to close it.
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismiss(new DismissEvent(location));
            }
        });
    }
}
