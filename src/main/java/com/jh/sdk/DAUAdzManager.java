/*
 * Holds the ad slots: first those of the app's local config, later those the network config
 * brings. Slots are found by type (banner, interstitial or video, with an index for the several
 * interstitial and video slots) or by slot id.
 */
package com.jh.sdk;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.configmanager.DAUNetConfig;
import com.weltaria.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class DAUAdzManager {
    private static DAUAdzManager instance;
    public String appId = "";
    private DAULocalConfig config;
    private final DAUNetConfig netConfig = new DAUNetConfig();

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
            instance.setConfig(DAULocalConfig.fromAssets(UserAppHelper.curApp()));
        }
        return instance;
    }

    public synchronized void setConfig(DAULocalConfig config) {
        if (config != null) {
            this.config = config;
            this.appId = config.appId;
        }
    }

    private synchronized List<DAUAdzBaseConfig> allConfigs() {
        List<DAUAdzBaseConfig> all = new ArrayList<>();
        if (config != null) {
            if (config.banner != null) {
                all.add(config.banner);
            }
            all.addAll(config.inters);
            all.addAll(config.video);
        }
        return all;
    }

    /** The first slot of that type, else the slot with that id; null without either. */
    public DAUAdzBaseConfig getConfig(int typeOrAdzId) {
        for (DAUAdzBaseConfig slot : allConfigs()) {
            if (slot.adzType == typeOrAdzId) {
                return slot;
            }
        }
        for (DAUAdzBaseConfig slot : allConfigs()) {
            if (slot.adzId == typeOrAdzId) {
                return slot;
            }
        }
        return null;
    }

    public synchronized DAUInterstitialConfig getIntersConfig(int type, int index) {
        return config != null && type == DAULocalConfig.ADS_TYPE_INTERS && index < config.inters.size() ? config.inters.get(index) : null;
    }

    public synchronized DAUVideoConfig getVideoConfig(int type, int index) {
        return config != null && type == DAULocalConfig.ADS_TYPE_VIDEO && index < config.video.size() ? config.video.get(index) : null;
    }

    public DAUNetConfig getDAUNetConfig() {
        return netConfig;
    }
}
