/*
 * Part of the Pangle stand-in, not of its API (the ad SDK is not rebuilt here): the house ad that
 * fills every placement. It bids the lowest price, 0.01 USD eCPM (or the system property
 * "pangle.price"), keeps what the auction told it,
 * and shows once: shown, then dismissed on the main looper.
 */
package com.bytedance.sdk.openadsdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class PAGHouseAd {
    protected static final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> extraInfo = new HashMap<>();
    protected Boolean won;

    protected PAGHouseAd() {
        extraInfo.put("price", Double.valueOf(System.getProperty("pangle.price", "0.01")));
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo;
    }

    public void win(Double price) {
        won = true;
    }

    public void loss(Double price, String reason, String winner) {
        won = false;
    }

    protected void play(final Runnable shown, final Runnable dismissed) {
        shown.run();
        main.post(dismissed);
    }
}
