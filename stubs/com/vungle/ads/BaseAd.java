/*
 * Stand-in for the Vungle SDK's BaseAd (the ad SDK is not rebuilt here). Each placement is
 * filled with a house ad: load() reports loaded on the main looper once the SDK is started (else
 * it fails), play() runs start, impression and end, and the ad can play once per load. The
 * placements listed (comma-separated) in the system property "vungle.nofill" get no fill, so that
 * a waterfall moves on to its next network.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaseAd {
    protected final Context context;
    protected final String placementId;
    protected BaseAdListener listener;
    protected final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener listener) {
        this.listener = listener;
    }

    public void load(String adMarkup) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!VungleAds.isInitialized()) {
                    listener.onAdFailedToLoad(BaseAd.this, new VungleError("SDK not initialized"));
                    return;
                }
                if (("," + System.getProperty("vungle.nofill", "") + ",").contains("," + placementId + ",")) {
                    listener.onAdFailedToLoad(BaseAd.this, new VungleError("no fill"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(BaseAd.this);
            }
        });
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void play(Context context) {
        if (!loaded) {
            listener.onAdFailedToPlay(this, new VungleError("no ad loaded"));
            return;
        }
        loaded = false;
        listener.onAdStart(this);
        listener.onAdImpression(this);
        main.post(new Runnable() {
            @Override
            public void run() {
                finishPlay();
                listener.onAdEnd(BaseAd.this);
            }
        });
    }

    /** What a full-screen ad does when it has been watched to its end. */
    protected void finishPlay() {
    }
}
