/*
 * Part of the Mintegral stand-in, not of its API: the house ad that fills every unit once the SDK
 * is started. Loading finishes on the main looper; showing plays the video to its end and closes.
 */
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;

public abstract class HouseAd {
    protected final MBridgeIds ids;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected HouseAd(String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!MBridgeSDK.isInitialized()) {
                    loadFailed("SDK not initialized");
                    return;
                }
                ready = true;
                loaded();
            }
        });
    }

    public void show() {
        if (!ready) {
            showFailed("no ad loaded");
            return;
        }
        ready = false;
        shown();
        main.post(new Runnable() {
            @Override
            public void run() {
                closed(new RewardInfo(true));
            }
        });
    }

    protected abstract void loaded();

    protected abstract void loadFailed(String error);

    protected abstract void showFailed(String error);

    protected abstract void shown();

    protected abstract void closed(RewardInfo info);
}
