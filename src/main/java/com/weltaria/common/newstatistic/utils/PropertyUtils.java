package com.weltaria.common.newstatistic.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PropertyUtils {
    private static final String TAG = "NDStatistic.PropertyUtils";

    /**
     * A property name must be a non-empty identifier; a value must be text, a number, a boolean
     * or an array.
     */
    public static boolean checkProperty(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
                NDLog.w(TAG, "Property name [" + key + "] is invalid.");
                return false;
            }
            Object value = properties.opt(key);
            if (!(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONArray)) {
                NDLog.w(TAG, "Property value of [" + key + "] is invalid: " + value);
                return false;
            }
        }
        return true;
    }
}
