/*
 * Reads the app's constants: the meta-data values of the application in its manifest.
 */
package com.weltaria.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ConstantReader {

    /**
     * Reads the meta-data of the app's manifest through UserAppHelper.curApp. Any exception,
     * including one from curApp still being null, gives null.
     */
    private static Bundle getMetaBundle() {
        try {
            ApplicationInfo info = UserAppHelper.curApp().getPackageManager()
                    .getApplicationInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The meta-data value as text, "" when it is not set. */
    public static String getMetaData(String key) {
        Bundle bundle = getMetaBundle();
        Object value = bundle == null ? null : bundle.get(key);
        // Non-string manifest values come back as their String.valueOf text; for example, an
        // integer 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static int getAdsContantValueInt(String key, int defValue) {
        String value = getMetaData(key);
        try {
            // Example: "  42 " trims to 42, while "" or "abc" gives defValue.
            return value.length() == 0 ? defValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getAdsContantValueBool(String key, boolean defValue) {
        String value = getMetaData(key);
        // Once a value is set, anything but "true" (in any case) gives false; only a missing value
        // gives defValue.
        return value.length() == 0 ? defValue : Boolean.parseBoolean(value.trim());
    }
}
