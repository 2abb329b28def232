/*
 * Static helpers that activities of the library share: online params, screen sizes, the debug
 * flag, installing a downloaded APK and opening the feedback page.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weltaria.common.utils.OnlineConfigUtils;
import com.weltaria.common.utils.UserFeedbackUtils;

import java.io.File;

/**
 * Only static pass-throughs and Android lookups; the class keeps no state.
 */
public class BaseActivityHelper {

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigUtils.getOnlineConfigParams(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return OnlineConfigUtils.getOnlineConfigParams(context, key);
    }

    public static boolean getAppDebugStatic() {
        return UserAppHelper.isDebugVersion();
    }

    public static int getScreenWidth(Context context) {
        // Pixel size as the context's resources report it, so width and height swap with
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen by name. getIdentifier returns 0 when there is no such
        // resource, and the height is then given as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a context that is not an activity start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The MIME type tells the system to open the file as an APK package.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void showFeedback(Context context) {
        UserFeedbackUtils.showFeedback(context);
    }
}
