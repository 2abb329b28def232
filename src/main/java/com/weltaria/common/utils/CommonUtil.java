/*
 * Small app-wide helpers: dp to px, the app's key and name, and the store channel it was built for.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.UserAppHelper;

public class CommonUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The key of the app under the given app type, as the analytics service knows it. */
    public static String getAppKey(String appTypeName, Context context) {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static String getAppName(Activity act) {
        return String.valueOf(act.getApplicationInfo().loadLabel(act.getPackageManager()));
    }

    /** The package of the store that installed the app; null when none did. */
    public static String getChannelApp() {
        Context context = UserAppHelper.curApp();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }
}
