/*
 * Turns a log line into Base64 text, so that ad logs are not read in plain text by chance.
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptUtil {
    public static String DBT_EasyEncrypt(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
