/*
 * Device facts the game asks for.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

public class DevicesUtils {
    /** The language of the device's first locale, as an ISO 639 code ("en", "zh"). */
    public static String getOsLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().getLocales().get(0) : Locale.getDefault();
        return locale.getLanguage();
    }
}
