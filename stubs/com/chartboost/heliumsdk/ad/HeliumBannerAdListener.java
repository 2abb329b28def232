/* Stand-in for Helium's HeliumBannerAdListener: a null error on success. */
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

public interface HeliumBannerAdListener {
    void onAdCached(String placementName, String adMarkup, Map<String, String> extras, ChartboostMediationAdException error);

    void onAdClicked(String placementName);

    void onAdImpressionRecorded(String placementName);
}
