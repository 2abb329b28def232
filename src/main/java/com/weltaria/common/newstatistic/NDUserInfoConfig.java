/*
 * Per-Context settings of the user-info SDK: the token (the app's package name) that names its
 * storage and its records, the launch mode (DEBUG in a debuggable app, where bad properties throw)
 * and the time zone of each record's _user_time.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class NDUserInfoConfig {

    public enum ModeEnum {
        DEBUG, NORMAL
    }

    private static final Map<Context, NDUserInfoConfig> sInstances = new HashMap<>();

    final Context mContext;
    final String mToken;
    private TimeZone mDefaultTimeZone = TimeZone.getDefault();

    private NDUserInfoConfig(Context context) {
        mContext = context;
        mToken = context.getPackageName();
    }

    public static NDUserInfoConfig getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (sInstances) {
            NDUserInfoConfig config = sInstances.get(context);
            if (config == null) {
                config = new NDUserInfoConfig(context);
                sInstances.put(context, config);
            }
            return config;
        }
    }

    ModeEnum getMode() {
        return UserAppHelper.isDebugVersion() ? ModeEnum.DEBUG : ModeEnum.NORMAL;
    }

    boolean shouldThrowException() {
        return getMode() == ModeEnum.DEBUG;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        mDefaultTimeZone = timeZone;
    }

    TimeZone getDefaultTimeZone() {
        return mDefaultTimeZone;
    }
}
