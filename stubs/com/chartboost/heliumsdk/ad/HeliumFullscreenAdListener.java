/* Stand-in for Helium's HeliumFullscreenAdListener: null errors on success. */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

public interface HeliumFullscreenAdListener {
    void onAdCached(String placementName, String adMarkup, Map<String, String> extras, ChartboostMediationAdException error);

    void onAdShown(String placementName, ChartboostMediationAdException error);

    void onAdClicked(String placementName);

    void onAdClosed(String placementName, ChartboostMediationAdException error);

    void onAdRewarded(String placementName);

    void onAdImpressionRecorded(String placementName);
}
