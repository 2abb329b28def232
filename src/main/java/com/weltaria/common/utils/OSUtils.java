/*
 * Which vendor ROM the device runs, told by the ROM's own version property.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

public class OSUtils {

    public enum ROM {
        EMUI,
        OTHER
    }

    public static ROM getRomType() {
        return TextUtils.isEmpty(UserSystemProperties.get("ro.build.version.emui")) ? ROM.OTHER : ROM.EMUI;
    }
}
