/*
 * Classifies how the app was opened from the launching Intent. It returns a map with an
 * "open_source" category and, where known, an "open_uri" detail. getOpenSource runs a fixed chain
 * of checks, and the first match wins. Push markers in the extras are checked before any scheme,
 * so a push intent that also carries an https URI is still reported as a push. The static
 * isFromOnesignal flag is state shared across calls; the chain reads it and clears it.
 */
package com.weltaria.common.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class IntentParser {

    private static final String ONE_Message_ID_KEY = "onesignal.message_id";
    private static final String CM_TYPE = "CM_TYPE";
    private static final String UMENG_PUSH_VALUE = "UM_PUSH_REMOTE";
    private static final String LOCAL_PUSH_VALUE = "LOCAL_PUSH";
    /**
     * Only getOpenSource reads or resets this flag here. A call that finds it true reports a
     * OneSignal push and clears it, so one setting of the flag covers a single call.
     */
    public static boolean isFromOnesignal = false;

    private static final String FCM_Message_ID_KEY = "google.message_id";

    //解析open_source
    public static Map<String, String> getOpenSource(Intent srcIntent) {
        Map<String, String> srcMap = new HashMap<>();

        if (srcIntent != null) {
            if (isValidFCMBundle(srcIntent.getExtras())) {
                srcMap.put("open_source", "push");
                srcMap.put("open_uri", "firebase_push");
                return srcMap;
            } else if (isFromOnesignal) {
                srcMap.put("open_source", "push");
                srcMap.put("open_uri", "onesignal_push");
                isFromOnesignal = false;
                return srcMap;
            } else if (isValidUmengPushBundle(srcIntent.getExtras())) {
                srcMap.put("open_source", "push");
                srcMap.put("open_uri", "umeng_push");
                return srcMap;
            } else if (isValidLocalPushBundle(srcIntent.getExtras())) {
                //自己的通知
                srcMap.put("open_source", "push");
                srcMap.put("open_uri", "local_push");
                return srcMap;
            } else if (isValidWidgetOpen(srcIntent)) {
                srcMap.put("open_source", "widget_open");
                Uri uri = srcIntent.getData();
                if (uri != null) {
                    srcMap.put("open_uri", uri.toString());
                }
                return srcMap;
            } else if (isValidDeepLinkOpen(srcIntent)) {
                srcMap.put("open_source", "deep_link");
                Uri uri = srcIntent.getData();
                if (uri != null) {
                    srcMap.put("open_uri", uri.toString());
                }
                return srcMap;
            } else if (isValidProtocolOpen(srcIntent)) {
                srcMap.put("open_source", "other_protocal");
                Uri uri = srcIntent.getData();
                if (uri != null) {
                    srcMap.put("open_uri", uri.toString());
                }
                return srcMap;
            }
        }
        return null;
    }

    private static boolean isValidFCMBundle(Bundle srcBundle) {
        if (srcBundle == null) {
            return false;
        } else {
            return srcBundle.keySet().contains(FCM_Message_ID_KEY);
        }
    }

    private static boolean isValidOneSignalBundle(Bundle srcBundle) {
        if (srcBundle == null) {
            return false;
        } else {
            return srcBundle.keySet().contains(ONE_Message_ID_KEY);
        }
    }

    private static boolean isValidWidgetOpen(Intent intent) {
        if (intent == null) {
            return false;
        }

        if ("widget_open".equals(intent.getScheme())) {
            return true;
        }
        return false;
    }


    private static boolean isValidDeepLinkOpen(Intent intent) {
        if (intent == null) {
            return false;
        }
        if ("https".equals(intent.getScheme())) {
            return true;
        }
        return false;
    }

    private static boolean isValidProtocolOpen(Intent intent) {
        if (intent == null) {
            return false;
        } else {
            String scheme = intent.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Umeng and local pushes share the CM_TYPE extra and differ only in its value. A missing key,
     * a null value or a non-String value all read as "", so none of them match.
     */
    private static boolean isValidUmengPushBundle(Bundle srcBundle) {
        if (srcBundle == null) {
            return false;
        } else {
            String sourceType = srcBundle.keySet().contains(CM_TYPE) ? srcBundle.getString(CM_TYPE, "") : "";
            return sourceType.equals(UMENG_PUSH_VALUE);
        }
    }

    private static boolean isValidLocalPushBundle(Bundle srcBundle) {
        if (srcBundle == null) {
            return false;
        } else {
            String sourceType = srcBundle.keySet().contains(CM_TYPE) ? srcBundle.getString(CM_TYPE, "") : "";
            return sourceType.equals(LOCAL_PUSH_VALUE);
        }
    }
}
