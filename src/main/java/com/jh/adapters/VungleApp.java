/*
 * Starts the Vungle SDK during application setup when a platform config belongs to Vungle,
 * delegating the actual initialisation to the VungleInitManager singleton.
 */
package com.jh.adapters;

import android.app.Application;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

public class VungleApp extends DAUAdsApp {

    private static final String TAG = "VungleApp ";
    private static com.jh.adapters.VungleApp instance;
    private boolean isRequesting = false;
    private List<onInitListener> listenerList = new ArrayList<>();

    /**
     * 获取 VungleApp 的 instance
     */
    public static com.jh.adapters.VungleApp getInstance() {
        if (instance == null) {
            synchronized (com.jh.adapters.VungleApp.class) {
                if (instance == null) {
                    instance = new com.jh.adapters.VungleApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application,DAUAdPlatDistribConfig pdc) {
        // Only VungleInterstitialAdapter's platform id triggers initialisation; other configs are
        // ignored.
        if (pdc.platId == VungleInterstitialAdapter.ADPLAT_ID) {
            String[] adIds = pdc.adIdVals.split(",");
            // The whole adIdVals string is passed to initSDK as the id, with a null listener.
            VungleInitManager.getInstance().initSDK(application, pdc.adIdVals,null);
        }
    }

    private static void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
