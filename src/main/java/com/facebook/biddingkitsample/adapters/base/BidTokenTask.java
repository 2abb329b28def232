/*
 * Gets the AppLovin and Facebook bid tokens off the main thread and hands them to the callback on
 * the main thread. Neither network's SDK is part of this build, so there is no token to get and
 * both come back null; the bidders that need them then stay out of the auctions.
 */
package com.facebook.biddingkitsample.adapters.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BidTokenTask {
    private final BidTokenCallback callback;

    public BidTokenTask(Context context, BidTokenCallback callback) {
        this.callback = callback;
    }

    /** Which tokens to get: AppLovin, Facebook. */
    public void execute(final boolean applovin, final boolean facebook) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String applovinToken = null;
                final String facebookToken = null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBidTokenReady(applovinToken, facebookToken);
                    }
                });
            }
        }).start();
    }
}
