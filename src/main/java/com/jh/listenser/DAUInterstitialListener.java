/* What the game hears of an interstitial slot. */
package com.jh.listenser;

public interface DAUInterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
