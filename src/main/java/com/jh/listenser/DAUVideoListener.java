/* What the game hears of a rewarded video slot. */
package com.jh.listenser;

public interface DAUVideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String reward);

    void onVideoAdClosed();

    void onVideoAdClicked();
}
