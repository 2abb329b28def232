/* Base of the adapters that show a network's video in an interstitial slot. */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {
    public DAUVideoIntersAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, platConfig, listener);
    }
}
