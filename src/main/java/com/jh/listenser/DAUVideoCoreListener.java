/* What a video adapter tells its controller. */
package com.jh.listenser;

import com.jh.adapters.DAUAdsAdapter;

/**
 * Callbacks through which a video adapter tells its controller about load results, start,
 * completion, reward, click and close; each passes the adapter, so one listener can tell several
 * adapters apart.
 */
public interface DAUVideoCoreListener {
    void onVideoAdLoaded(DAUAdsAdapter adapter);

    void onVideoAdFailedToLoad(DAUAdsAdapter adapter, String error);

    void onVideoStarted(DAUAdsAdapter adapter);

    void onVideoCompleted(DAUAdsAdapter adapter);

    void onVideoRewarded(DAUAdsAdapter adapter, String reward);

    void onVideoAdClosed(DAUAdsAdapter adapter);

    void onVideoAdClicked(DAUAdsAdapter adapter);
}
