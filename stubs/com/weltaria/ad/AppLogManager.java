/*
 * Stand-in for the Toutiao applog module that ApplogHelper loads by name (the analytics service is
 * not rebuilt here): it records in the log what it is sent.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.utils.DBTLogger;

import java.util.Map;

public class AppLogManager extends ApplogHelper {
    private static final String TAG = "AppLogManager";
    private static final AppLogManager instance = new AppLogManager();

    public static AppLogManager getInstance() {
        return instance;
    }

    @Override
    public void initApplog(Context context, String appID) {
        DBTLogger.LogD(TAG, "init " + appID);
    }

    @Override
    public void onEvent(String eventName, Map<String, Object> params) {
        DBTLogger.LogD(TAG, "event " + eventName + " " + params);
    }
}
