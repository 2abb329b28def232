/*
 * Starts Chartboost initialization when the app launches, but only for the platform config of
 * ChartBoostInterstitialAdapter.ADPLAT_ID.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

/**
 * ChartBoost 初始化入口
 */
public class ChartBoostApp extends DAUAdsApp {
    private static final String TAG = "ChartBoostApp";
    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig pdc) {
        if (pdc.platId == ChartBoostInterstitialAdapter.ADPLAT_ID) {
            DAULogger.LogDByDebug(TAG + " initApp config.platId : " + pdc.platId);
            DAULogger.LogDByDebug(TAG + " initApp adIdVals : " + pdc.adIdVals);
            // With "a,b,c" the split gives 3 parts and initialization proceeds; with "a" it gives
            // 1 part and is skipped. The unsplit string is what gets passed on.
            String[] ids = pdc.adIdVals.split(",");
            if (ids.length >= 2) {
                ChartBoostInitManager.getInstance().initSDK(application, pdc.adIdVals, null);
            }
        }
    }
}
