/*
 * The ad slot types and the ad config the app ships: assets/DAUAdzConfig.json, read with Gson into
 * {"appId", "banner": slot, "inters": [slots], "video": [slots]}.
 */
package com.jh.configmanager;

import android.content.Context;

import com.google.gson.Gson;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.utils.DAULogger;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DAULocalConfig {
    public static final int ADS_TYPE_BANNER = 0;
    public static final int ADS_TYPE_INTERS = 1;
    public static final int ADS_TYPE_NATIVE = 3;
    public static final int ADS_TYPE_VIDEO = 4;

    public String appId = "";
    public DAUBannerConfig banner;
    public List<DAUInterstitialConfig> inters = new ArrayList<>();
    public List<DAUVideoConfig> video = new ArrayList<>();

    /** The config in the given JSON text, or null when it cannot be read. */
    public static DAULocalConfig parse(String json) {
        try {
            return new Gson().fromJson(json, DAULocalConfig.class);
        } catch (RuntimeException e) {
            DAULogger.LogE("ad config not readable: " + e.getMessage());
            return null;
        }
    }

    public static DAULocalConfig fromAssets(Context context) {
        try (InputStreamReader in = new InputStreamReader(context.getAssets().open("DAUAdzConfig.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, DAULocalConfig.class);
        } catch (Exception e) {
            DAULogger.LogE("no local ad config: " + e.getMessage());
            return null;
        }
    }
}
