/*
 * Lenient conversions of loosely typed values (config entries, JSON fields) with defaults.
 */
package com.weltaria.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TypeUtil {

    public static String ObjectToString(Object obj) {
        // A non-null value gives String.valueOf, so a Double 3.0 becomes "3.0".
        return obj == null ? "" : String.valueOf(obj);
    }

    public static String ObjectToStringDef(Object obj, String defValue) {
        return obj == null ? defValue : String.valueOf(obj);
    }

    public static int ObjectToIntDef(Object obj, int defValue) {
        if (obj instanceof Number) {
            // intValue truncates, so 3.9 gives 3, and a long outside the int range wraps.
            return ((Number) obj).intValue();
        }
        try {
            // Surrounding spaces are trimmed, so "12 " gives 12. "12.5" and null (read as "null")
            // fall back to defValue.
            return Integer.parseInt(String.valueOf(obj).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static double ObjectToDouble(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(obj).trim());
        } catch (Exception e) {
            // Without a default parameter, any failure gives 0.
            return 0;
        }
    }

    public static boolean ObjectToBooleanDef(Object obj, boolean defValue) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        String value = obj == null ? "" : String.valueOf(obj).trim();
        // "1" or "true" in any case give true; "0" or "false" give false. Anything else, such as
        // "yes", gives defValue.
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }

    public static String getCurDateTimeStr() {
        // The device's time zone is used; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
