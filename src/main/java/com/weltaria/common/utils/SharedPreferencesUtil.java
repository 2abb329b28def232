/*
 * The app's settings: one SharedPreferences file, read and written with or without a Context
 * (without one, the current app is used).
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

public class SharedPreferencesUtil {

    /**
     * All callers share this single file, so keys from different features must not clash.
     */
    private static final String PREFS_NAME = "dbt_common_prefs";

    private static SharedPreferencesUtil sInstance;

    /**
     * Holds no state of its own; the instance only groups the accessors.
     */
    public static synchronized SharedPreferencesUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil();
        }
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        // A null context falls back to the current app. Any context of the app reaches the same
        // named file.
        Context ctx = context == null ? UserAppHelper.curApp() : context;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        // Like every typed getter here, this throws ClassCastException when the key holds a value
        // of another type.
        return prefs(context).getString(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    public void setString(Context context, String key, String value) {
        // apply() changes memory at once and the disk later, so a read right after already sees
        // the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void setString(String key, String value) {
        // Each overload without a context passes null, which selects the current app.
        setString(null, key, value);
    }

    public int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getInt(null, key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void setInt(String key, int value) {
        setInt(null, key, value);
    }

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
