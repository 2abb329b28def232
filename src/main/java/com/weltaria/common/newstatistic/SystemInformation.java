/*
 * The device and app facts that each user-info record carries, read once per process.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.os.Build;

import com.weltaria.common.UserAppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first getInstance call builds the single instance, so only that call's Context is read and
 * later contexts are ignored.
 */
public class SystemInformation {
    private static SystemInformation sInstance;
    private final JSONObject mDeviceInfo = new JSONObject();

    private SystemInformation(Context context) {
        // Each put returns the same JSONObject, which allows chaining; if it throws, the keys
        // already put stay and the rest are missing.
        try {
            mDeviceInfo.put("app_version", UserAppHelper.getVersionName(context))
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("device_model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static synchronized SystemInformation getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SystemInformation(context);
        }
        return sInstance;
    }

    /**
     * This returns the shared object itself, so a caller that changes it changes what every later
     * caller sees.
     */
    public JSONObject getDeviceInfo() {
        return mDeviceInfo;
    }
}
