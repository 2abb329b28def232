/*
 * Thin wrappers over the online configuration agent and the Fireconfig manager. Each getter
 * swallows exceptions and, if one is thrown, returns the empty string it started with.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;

public class OnlineConfigUtils {

    /**
     * The agent is initialized with the context before the update is requested.
     */
    public static void updateOnlineConfig(Context context) {
        DBTOnlineConfigAgent.init(context).updateOnlineConfig();
    }

    // 获取在线配置参数值
    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    // 获取在线配置参数值
    public static String getOnlineConfigParams(String key) {
        String value = "";
        try {
            value = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns the key's value only when the "c_appVer" config entry equals the running app's
     * version name. Example: c_appVer "2.1.0" with app version "2.1.0" returns the key's value.
     * App version "2.0.0", or either side empty, returns "".
     */
    public static String getOnlineConfigParamsByAppVer(String key) {
        String value = "";
        try {
            String appVer = DBTOnlineConfigAgent.getConfigParams("c_appVer");
            String curVer = UserAppHelper.getVersionName(UserAppHelper.curApp());

            if (!TextUtils.isEmpty(appVer) && !TextUtils.isEmpty(curVer) && curVer.equals(appVer)) {
                value = DBTOnlineConfigAgent.getConfigParams(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //获取Fireconfig参数
    public static String getOnlineConfigParamsFireconfig(String key) {
        String value = "";
        try {
            value = DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
