/* What the game hears of its banner. */
package com.jh.listenser;

public interface DAUBannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
