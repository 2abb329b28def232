/*
 * Opens the FeedBackActNew screen on a server URL whose query string describes the device, the app
 * and the language. showFeedback asks getURL for the address. getURL takes the parameter map from
 * getURLParamesBan, appends each entry as key=value with the value passed through urlEncode, and
 * logs the result. getLanguage folds the device's primary locale into the short language code that
 * is sent as one of those parameters.
 */
package com.tallara.feedback.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.LocaleList;

import com.weltaria.common.AppType;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FeedbackAPINew {

    private static final String TAG = "DBT-Feedback";

    /**
     * Query-parameter names sent to the feedback server; their values are filled in by
     * getURLParamesBan.
     */
    private static final String Channel = "chnl";
    private static final String DeviceID = "deviceid";
    private static final String DeviceMode = "devicemodel";
    private static final String DeviceOS = "os";
    private static final String DeviceOSVersion = "osver";
    private static final String Language = "lang";
    private static final String AppVersion = "appver";
    private static final String PackageName = "pkgid";
    private static final String DevVersion = "devver";
    private static final String UmengID = "appid";
    private static final String proxy = "proxy";
    private static final String IsRoot = "isroot";
    private static final String feedSupport = "feedsupport";
    private static final String UMENGIDKEY = "UMENG_APPKEY";

    private static int systemRootState = -1;   //是否已经ROOT
    private static final int kSystemRootStateUnknow = -1;
    private static final int kSystemRootStateDisable = 0;
    private static final int kSystemRootStateEnable = 1;

    public static void showFeedback(Context context) {
        // The cast requires an Activity context; any other Context fails here with a
        // ClassCastException before the screen is started.
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, FeedBackActNew.class);
        intent.putExtra("onlineUrl", getURL(context));      // 上线地址
        // Only the online URL is built; the offline extra is always an empty string.
        intent.putExtra("offlineUrl", ""); // 离线地址
        intent.putExtra("title", context.getResources().getString(R.string.feedbacktitlenew)); // 标题
        activity.startActivity(intent);
    }

    private static Map<String ,String> getURLParamesBan(Context context){
        Map<String, String> param = new HashMap<String, String>();
        param.put(FeedbackAPINew.DeviceID, UserAppHelper.getDeviceId(false));
        // SDK-type apps mark the request as proxied and send the id from UnionIdUtils under appid;
        // other apps send the Umeng app key under the same key.
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            param.put(FeedbackAPINew.proxy, "1");
            param.put(FeedbackAPINew.UmengID, UnionIdUtils.getDbtId(context));
        } else {
            param.put(FeedbackAPINew.UmengID, UserAppHelper.getUmengAppKey());
        }
        param.put(FeedbackAPINew.PackageName, UserAppHelper.getAppPkgName(context));
        param.put(FeedbackAPINew.AppVersion, UserAppHelper.getVersionName(context));
        param.put(FeedbackAPINew.DevVersion, "1.1");
        // Four build fields joined by commas; Locale.ENGLISH keeps the formatting independent of
        // the device locale, and urlEncode later turns each comma into %2C.
        String model = String.format(Locale.ENGLISH, "%s,%s,%s,%s",
                Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL);
        param.put(FeedbackAPINew.DeviceMode, model);
        param.put(FeedbackAPINew.DeviceOS, "1");
        param.put(FeedbackAPINew.DeviceOSVersion, UserAppHelper.getOsVersion());
        param.put(FeedbackAPINew.Channel, UserAppHelper.getAppChannelStatic());
        param.put(FeedbackAPINew.Language, getLanguage());
        param.put(FeedbackAPINew.IsRoot, UserAppHelper.isRootSystem() ? "1" : "0");
        param.put(FeedbackAPINew.feedSupport, "1");

        return param;
    }

    private static String getURL(Context context) {
        Map<String, String> param = getURLParamesBan(context);
        String subURL ="/FeedbackServer/feedback/new.do";

        // The host goes through UrlConstants.getUrlWithBackup before the fixed path is appended to
        // it.
        StringBuilder sb = new StringBuilder(UrlConstants.getUrlWithBackup("https://feedback.vendor.example") + subURL);
        String URL = null;
        // getURLParamesBan always fills the map, so this branch runs and URL is set. Only values
        // are encoded, not keys, and HashMap iteration means the order of the parameters is not
        // fixed.
        if(param != null && !param.isEmpty()) {
            sb.append("?");
            boolean first = true;
            for (Map.Entry<String, String> entry : param.entrySet()) {
                // The first flag puts '?' before the first pair and '&' before each later one, as
                // in ?deviceid=...&os=1.
                if(!first) {
                    sb.append('&');
                }
                sb.append(entry.getKey());
                sb.append('=');
                sb.append(urlEncode(entry.getValue()));
                first = false;
            }
            URL = sb.toString();
        }
        UserAppHelper.LogD(TAG, "URL：" + URL);
        return URL;
    }

    private static String urlEncode(String value) {
        try {
            // A null value becomes empty, giving key= in the query rather than the text null.
            if(value == null) {
                return "";
            }

            // Form encoding: spaces become + and reserved characters such as commas become percent
            // escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        // Reached only if UTF-8 is reported as unsupported; the value is then returned unencoded.
        return value;
    }

    private static String getLanguage() {
        Locale defaultLocale;
        // From Android N on, the first entry of the user's locale list is used; older versions use
        // the single default locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            defaultLocale = LocaleList.getDefault().get(0);
        }else{
            defaultLocale = Locale.getDefault();
        }
        // Only the language part is compared below, so region constants such as Locale.UK and
        // Locale.US match the same code as Locale.ENGLISH, and any English region gives en.
        String localLanguage = defaultLocale.getLanguage();
        // Chinese is split by region: zh_TW or zh_HK gives zh-TW, and any other Chinese locale,
        // for example zh_CN, gives zh.
        if (localLanguage.contains("zh")) {// 中文
            if (!defaultLocale.toString().contains("zh_TW") && !defaultLocale.toString().contains("zh_HK")) {
                return "zh";
            }
            return "zh-TW";// 繁中
        } else if (Locale.ENGLISH.getLanguage().equals(localLanguage)
                || Locale.UK.getLanguage().equals(localLanguage)
                || Locale.US.getLanguage().equals(localLanguage)) {
            return "en";
        } else if (Locale.FRANCE.getLanguage().equals(localLanguage)
                || Locale.FRENCH.getLanguage().equals(localLanguage)) {
            return "fr";
        } else if (Locale.ITALIAN.getLanguage().equals(localLanguage)
                || Locale.ITALY.getLanguage().equals(localLanguage)) {
            return "it";
        } else if (Locale.GERMAN.getLanguage().equals(localLanguage)
                || Locale.GERMANY.getLanguage().equals(localLanguage)) {
            return "de";
        } else if (Locale.GERMAN.getLanguage().equals(localLanguage)) {
            return "de";
        } else if (Locale.KOREAN.getLanguage().equals(localLanguage)
                || Locale.KOREA.getLanguage().equals(localLanguage)) {
            return "ko";
        } else if (Locale.JAPAN.getLanguage().equals(localLanguage)
                || Locale.JAPANESE.getLanguage().equals(localLanguage)) {
            return "ja";
        } else if ("ru".equalsIgnoreCase(localLanguage)) {
            return "ru";
        } else if ("es".equalsIgnoreCase(localLanguage)) {
            return "es";
        } else if ("pt".equalsIgnoreCase(localLanguage)) {
            return "pt";
        } else if ("ms".equalsIgnoreCase(localLanguage)) {
            return "ms";
        } else if ("in".equalsIgnoreCase(localLanguage)) {
            return "in";
        } else {
            return "other";
        }
    }

}
