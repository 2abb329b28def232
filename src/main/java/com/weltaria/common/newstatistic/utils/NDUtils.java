package com.weltaria.common.newstatistic.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NDUtils {
    /** Copies every key of source into dest, replacing what dest held under that key. */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, source.get(key));
        }
    }
}
