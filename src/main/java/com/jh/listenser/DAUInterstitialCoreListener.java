/* What an interstitial adapter tells its controller. */
package com.jh.listenser;

import com.jh.adapters.DAUAdsAdapter;

/**
 * Each method receives the adapter that raised it, so one controller can serve every adapter of
 * its slot and tell them apart.
 */
public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess(DAUAdsAdapter adapter);

    void onReceiveAdFailed(DAUAdsAdapter adapter, String error);

    void onShowAd(DAUAdsAdapter adapter);

    void onClickAd(DAUAdsAdapter adapter);

    void onCloseAd(DAUAdsAdapter adapter);
}
