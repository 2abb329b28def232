/*
 * The facade that VALDARIXPlug calls for everything but ads, pay and login: each method hands on
 * to the part that does the work (online config, server time, statistics, user info, eligible age,
 * feedback and store, consent dialog, local notifications, web pages, share).
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.common.common.net.NetHost;
import com.common.gdpr.ui.customAlert.CustomAlert;
import com.google.ads.consent.GDPRHelper;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.StatisticHelper;
import com.valdarix.api.utils.CustomWebView;
import com.valdarix.common.pay.ExitDelegate;
import com.valdarix.plug.js.VALDARIXPay;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.newstatistic.NDUserInfoAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.performance.DBTPerformanceManager;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.OnlineConfigUtils;
import com.weltaria.common.utils.UserFeedbackUtils;
import com.weltaria.localnotify.LocalNotificationHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static facade the game calls for everything but ads, pay and login. It passes work to online
 * config, server time, statistics, user info, eligible age, feedback and store rating, consent
 * dialog, local notifications, backend web pages and the system share sheet. initMainAct stores
 * the main activity that jumpLeisureSubject and showEligibleAgeAlertStatic later use, so it must
 * run first. Every statistics call goes to StatisticHelper with platform list {1}; plain events
 * wrap a label and value in a params map.
 */
public class VALDARIXConfigure {
    private static final String TAG = "VALDARIXConfigure";
    private static final int[] GAME_PLATFORMS = {1};
    /**
     * Request code that registerActivity uses and requestPermissionsResult matches; results under
     * other codes are not logged.
     */
    private static final int PERMISSION_REQUEST = 1001;

    public static void initMainAct(Activity act) {
        UserAppHelper.getInstance().setMainAct(act);
        // Stopping the launch trace here makes app launch time end when the main activity is
        // registered.
        DBTPerformanceManager.instance().stopTrace(UserAppHelper.LAUNCH_TRACE);
        // The activity's intent shows whether a local notification opened the app.
        LocalNotificationHelper.getInstance().checkIsOpenByLocalNotify(act.getIntent());
    }

    /** Asks for the permissions that the app newly needs (see PermissionAdapter). */
    public static void registerActivity(Activity act) {
        if (PermissionAdapter.getIsPermissionUpdated(act)) {
            // Only runs when PermissionAdapter reports newly needed permissions; otherwise nothing
            // is asked.
            ActivityCompat.requestPermissions(act, PermissionAdapter.getUpdatedPermissions(act), PERMISSION_REQUEST);
        }
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request-code test sits in the loop condition, so another code logs nothing, and an
        // empty result array, as a cancelled request gives, logs nothing either.
        for (int i = 0; requestCode == PERMISSION_REQUEST && i < grantResults.length; i++) {
            DBTLogger.LogD(TAG, permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }

    /** Sets up purchases once the game's first scene has loaded. */
    public static void initPayInGameFirstSceneLoadEnd(Activity act) {
        VALDARIXPay.getInstance().init(act);
    }

    public static int getOrganicInstall() {
        return AppsflyerHelper.getOrganicInstall();
    }

    /** No channel exit dialog here: the game shows its own. */
    public static void exit(Activity act, ExitDelegate delegate) {
        // The delegate is always asked to show the game's own exit dialog; no channel dialog comes
        // first.
        delegate.showExit();
    }

    public static String getChannel(Context ctx) {
        // The channel comes from UserAppHelper's static value, not from the given context.
        return UserAppHelper.getAppChannelStatic();
    }

    public static String getGameBanhaoString() {
        return ConstantReader.getMetaData("GameBanhao");
    }

    public static void jumpToPrivacyPolicyView(Activity act) {
        showWebPage(act, "privacy", "/privacy/policy");
    }

    public static void jumpToUserAgreementView(Activity act) {
        showWebPage(act, "privacy", "/privacy/agreement");
    }

    public static void jumpLeisureSubject() {
        // Uses the activity stored by initMainAct; before that it is null and showWebPage shows
        // nothing.
        showWebPage(UserAppHelper.getInstance().getMainAct(), "leisure", "/leisure/subject");
    }

    /** Shows a page of the app's backend (NetHost biz host + path) in a dialog. */
    private static void showWebPage(Activity act, String biz, String path) {
        if (act == null) {
            return;
        }
        CustomWebView webView = new CustomWebView(act);
        // For "privacy" and "/privacy/policy" this loads the privacy biz host +
        // "/privacy/policy?pkg=<package>&channel=<channel>"; the channel is not URL-encoded.
        webView.loadUrl(NetHost.getInstance().getBizHost(biz) + path + "?pkg=" + act.getPackageName()
                + "&channel=" + UserAppHelper.getAppChannelStatic());
        // A full-screen theme with no title bar lets the page fill the screen; the dialog is not
        // kept, so it lives until the user closes it.
        Dialog page = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        page.setContentView(webView);
        page.show();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserFeedbackUtils.commentResult(requestCode, resultCode, data);
    }

    public static boolean isLocationInEea() {
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(UserAppHelper.curApp());
    }

    public static void showGDPRDialogInGame(Activity act, NewGDPRDelegate delegate) {
        new CustomAlert(act, delegate).show();
    }

    /** The text with each word of the online list "sensitive_words" (comma separated) masked. */
    public static String checkSensitiveWord(String text) {
        if (text == null) {
            return "";
        }
        // Entries are trimmed and empty ones skipped, so "bad, ugly," masks "bad" and "ugly" only,
        // case-sensitively, in list order.
        for (String word : OnlineConfigUtils.getOnlineConfigParams("sensitive_words").split(",")) {
            word = word.trim();
            if (!word.isEmpty()) {
                // An n-length char array starts as n '\0' characters, so replacing them gives n
                // stars: "so bad" becomes "so ***".
                text = text.replace(word, new String(new char[word.length()]).replace('\0', '*'));
            }
        }
        return text;
    }

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigUtils.getOnlineConfigParams(key);
    }

    public static void goEvaluate(Activity act) {
        UserFeedbackUtils.showCommentForResult(act);
    }

    public static void showFeedback(Activity act) {
        // Without an activity the feedback page opens from the application context.
        UserFeedbackUtils.showFeedback(act != null ? act : UserAppHelper.curApp());
    }

    /** The AB test group that the online param "ab_channel_id" gives, 0 without one. */
    public static int getABChannelId() {
        try {
            // " 3 " parses to 3 after the trim; an empty or non-numeric value throws and gives 0.
            return Integer.parseInt(OnlineConfigUtils.getOnlineConfigParams("ab_channel_id").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void onEvent(String eventId, String label, int value) {
        // Sends params {"label": label, "value": value} via labelled below.
        StatisticHelper.onNewEvent(eventId, labelled(label, value), GAME_PLATFORMS);
    }

    public static void onEventOnlyOnce(String eventId, String label, int value) {
        StatisticHelper.onEventOnlyOnce(eventId, labelled(label, value));
    }

    public static void onNewEvent(String eventId) {
        // An empty map gives "params": {} in the sent event.
        StatisticHelper.onNewEvent(eventId, Collections.<String, Object>emptyMap(), GAME_PLATFORMS);
    }

    public static void onNewEvent(String eventId, String value) {
        StatisticHelper.onNewEvent(eventId, Collections.singletonMap("value", value), GAME_PLATFORMS);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        StatisticHelper.onEventOnlyOnce(eventId, Collections.<String, Object>emptyMap());
    }

    public static void onNewEventOnlyOnce(String eventId, String value) {
        StatisticHelper.onEventOnlyOnce(eventId, Collections.singletonMap("value", value));
    }

    /**
     * Pairs with onNewEventDurationEnd under the same id; the end sends the elapsed milliseconds.
     */
    public static void onNewEventDurationStart(String eventId) {
        StatisticHelper.onEventDurationStart(eventId);
    }

    public static void onNewEventDurationEnd(String eventId) {
        StatisticHelper.onEventDurationEnd(eventId);
    }

    /**
     * Unlike the start and end pair, the duration here is the caller's number, sent as is with its
     * label.
     */
    public static void onDuration(String eventId, String label, int duration) {
        Map<String, Object> params = new HashMap<>();
        params.put("label", label);
        params.put("duration", duration);
        StatisticHelper.onNewEvent(eventId, params, GAME_PLATFORMS);
    }

    private static Map<String, Object> labelled(String label, int value) {
        Map<String, Object> params = new HashMap<>();
        params.put("label", label);
        params.put("value", value);
        return params;
    }

    public static void showEligibleAgeAlertStatic() {
        EligibleAgeHelper.showEligibleAgeAlert(UserAppHelper.getInstance().getMainAct());
    }

    public static int getUnderAgeLimitLevelStatic() {
        return EligibleAgeHelper.getUnderAgeLimitLevelStatic();
    }

    public static void flushCurrentUserInfo(String json) {
        try {
            // Invalid JSON is logged and nothing is flushed; only parsed properties are set and
            // then flushed.
            NDUserInfoAgent.getInstance().setUserProperties(new JSONObject(json));
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "user info is not JSON: " + json);
            return;
        }
        NDUserInfoAgent.getInstance().flushCurrentUserInfo();
    }

    public static long getServerTimeByServerTimeZoneStatic() {
        // Two server-time readings from DBTOnlineTimeAgent: this one in the server's time zone,
        // the next one without it.
        return DBTOnlineTimeAgent.instance().getServerTimeByServerTimeZone();
    }

    public static long getServerTimeStatic() {
        return DBTOnlineTimeAgent.instance().getServerTime();
    }

    public static void share(Activity act, String title, String content) {
        // Shares text only, with no image path.
        share(act, title, content, null);
    }

    /** Opens the system share sheet with the text and, when a file path is given, the image. */
    public static void share(Activity act, String title, String content, String imagePath) {
        if (act == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, content);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                // insertImage copies the file into the device's image store and returns its
                // content URI, or null when the insert fails.
                String uri = MediaStore.Images.Media.insertImage(act.getContentResolver(), imagePath, title, content);
                if (uri != null) {
                    send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                }
            } catch (Exception e) {
                DBTLogger.LogE(TAG, "image not shared: " + e.getMessage());
            }
        }
        // A chooser titled with the share title lets the user pick the target app each time.
        act.startActivity(Intent.createChooser(send, title));
    }

    public static void showDelayNotification(String json) {
        // The JSON describing the delayed notification is parsed and scheduled with the
        // application context.
        LocalNotificationHelper.getInstance().doFirstParseData(UserAppHelper.curApp(), json);
    }

    public static void clearLocalNotification(String notifyId) {
        // Cancels the scheduled work for that notification id.
        LocalNotificationHelper.getInstance().cancelCurrentWorker(UserAppHelper.curApp(), notifyId);
    }
}
