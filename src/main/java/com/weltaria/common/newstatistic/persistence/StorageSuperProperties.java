/*
 * The super properties, kept as JSON text in the token's SharedPreferences file; get() gives a
 * copy that the caller may change and put back.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class StorageSuperProperties {
    private static final String KEY = "super_properties";
    private final Future<SharedPreferences> mPreferences;

    public StorageSuperProperties(Future<SharedPreferences> preferences) {
        mPreferences = preferences;
    }

    public JSONObject get() {
        try {
            return new JSONObject(mPreferences.get().getString(KEY, "{}"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public void put(JSONObject properties) {
        try {
            mPreferences.get().edit().putString(KEY, properties.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
