/*
 * What ad statistics carry and whether the optional ones are sent: the game's user properties go
 * into every ad event; request failures and banner shows are reported unless the online param
 * "ad_report_filter" is "0".
 */
package com.tallara.common.statistic;

import com.weltaria.common.newstatistic.NDUserInfoAgent;
import com.weltaria.common.utils.OnlineConfigUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticFilter {
    private static final StatisticFilter instance = new StatisticFilter();

    public static StatisticFilter getInstance() {
        return instance;
    }

    public boolean AdReportFilter() {
        return !"0".equals(OnlineConfigUtils.getOnlineConfigParams("ad_report_filter"));
    }

    public Map<String, Object> getGameProperties() {
        Map<String, Object> properties = new HashMap<>();
        JSONObject stored = NDUserInfoAgent.getInstance().getUserDefineProperties();
        if (stored != null) {
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String key = keys.next();
                properties.put(key, stored.opt(key));
            }
        }
        return properties;
    }
}
