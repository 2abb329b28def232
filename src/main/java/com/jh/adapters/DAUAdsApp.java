/*
 * Starts the ad networks at app start: each network's App class (VungleApp, ChartBoostApp) is
 * given every waterfall entry of the ad config and starts its SDK for its own platform id.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

public class DAUAdsApp {
    private static final String[] PLATFORM_APPS = {"com.jh.adapters.VungleApp", "com.jh.adapters.ChartBoostApp"};
    private static DAUAdsApp instance;

    /** Told when a network's SDK has started. */
    public interface onInitListener {
        void onInitSucceed();
    }

    public static synchronized DAUAdsApp getInstance() {
        if (instance == null) {
            instance = new DAUAdsApp();
        }
        return instance;
    }

    public void initApplication(Application application) {
        List<DAUAdPlatDistribConfig> platforms = new ArrayList<>();
        DAUAdzManager slots = DAUAdzManager.getInstance();
        List<DAUAdzBaseConfig> configs = new ArrayList<>();
        configs.add(slots.getConfig(DAULocalConfig.ADS_TYPE_BANNER));
        for (int i = 0; i < 4; i++) {
            configs.add(slots.getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, i));
            configs.add(slots.getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, i));
        }
        for (DAUAdzBaseConfig config : configs) {
            if (config != null) {
                platforms.addAll(config.adPlatDistribConfigs);
                platforms.addAll(config.outAdPlatDistribConfigs);
            }
        }
        for (String name : PLATFORM_APPS) {
            try {
                DAUAdsApp app = (DAUAdsApp) Class.forName(name).getDeclaredConstructor().newInstance();
                for (DAUAdPlatDistribConfig platform : platforms) {
                    app.initAppPlatID(application, platform);
                }
            } catch (ReflectiveOperationException e) {
                DAULogger.LogE("no platform app " + name);
            }
        }
    }

    /** Starts this network's SDK when the entry belongs to it. */
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig platform) {
    }

    /** Called when an activity that shows ads comes to the front. */
    public void resume(Context context) {
    }
}
