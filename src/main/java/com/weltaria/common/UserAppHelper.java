/*
 * App-wide helper behind UserApp: starts the parts that run at app start (managers, activity
 * tracking, ANR hook, the launch tasks of assets/it_launch*.xml), holds the game's main activity
 * and answers the app and device questions (version, channel, keys, install checks) that the
 * library asks.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.common.common.net.NetHost;
import com.weltaria.common.anr.AnrHelper;
import com.weltaria.common.newstatistic.NDUserInfoAgent;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.newstatistic.utils.HttpService;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FCMManager;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.performance.DBTPerformanceManager;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TaskDispatcher;
import com.weltaria.common.utils.UnionIdUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Lazily created singleton that holds the main activity. The application and the helpers live in
 * static fields set by init.
 */
public class UserAppHelper {

    private static final String TAG = "DBT-UserAppHelper";

    /** The performance trace from app start to the game's main activity. */
    public static final String LAUNCH_TRACE = "launch";

    private static UserAppHelper sInstance;

    private static Application sApp;

    /**
     * Static flag changed only through setAllowShowInter; it starts as true.
     */
    private static boolean sAllowShowInter = true;

    private Activity mMainAct;

    /**
     * synchronized, so two threads asking at the same first moment still share one instance.
     */
    public static synchronized UserAppHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserAppHelper();
        }
        return sInstance;
    }

    /** Starts what runs at app start; UserApp calls it from onCreate. */
    public void init(Application app) {
        // Stored first, because curApp and the device-info callback below both read sApp.
        sApp = app;
        // The launch trace starts at the very beginning of app start.
        DBTPerformanceManager.instance().startTrace(LAUNCH_TRACE);
        // Each manager is registered with DBTClient under its class name plus "Imp" as the
        // implementation class name.
        registerManager(BuglyManager.class);
        registerManager(ToutiaoAnalyticsManager.class);
        registerManager(FCMManager.class);
        registerManager(PrivacyManager.class);
        // Creates the lifecycle tracker with the app at start; getTopAct reads the top activity
        // from this same tracker.
        ActivityLifecycleCallbackUtils.getInstance(app);
        AnrHelper.tryHookQueuedWorkFinishers();
        NetHost.getInstance().loadSafelyHost();
        TaskDispatcher.executeLaunch(app);
        DBTOnlineTimeAgent.instance().fetchServerTime();
        // The dynamic super properties are built anew from SystemInformation each time the
        // callback is called.
        NDUserInfoAgent.getInstance().initContext(app, null, new NDUserInfoAgent.DynamicPropertiesInterface() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return SystemInformation.getInstance(sApp).getDeviceInfo();
            }
        }, null, new HttpService());
    }

    /**
     * Example: com.weltaria.common.managers.BuglyManager maps to
     * com.weltaria.common.managers.BuglyManagerImp.
     */
    private static void registerManager(Class<?> manager) {
        DBTClient.registerManager(manager, manager.getName() + "Imp");
    }

    /**
     * Null until init has run.
     */
    public static Application curApp() {
        return sApp;
    }

    public void setMainAct(Activity act) {
        mMainAct = act;
    }

    public Activity getMainAct() {
        return mMainAct;
    }

    /**
     * The activity on top as the lifecycle tracker sees it, which may differ from the main
     * activity.
     */
    public static Activity getTopAct() {
        return ActivityLifecycleCallbackUtils.getInstance(curApp()).getTopAct();
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    public static boolean isDebugVersion() {
        // False before init; after that, true only when the app is built with the debuggable flag.
        return curApp() != null && (curApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Logs are shown when the app's constants ask for it (meta-data ShowLog). */
    public static boolean isShowLog() {
        // Read from manifest meta-data on each call; a missing value gives false.
        return ConstantReader.getAdsContantValueBool("ShowLog", false);
    }

    public static String getSharePrefParamValue(String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(curApp(), key, defValue);
    }

    public static void setSharePrefParamValue(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(curApp(), key, value);
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the package cannot be found.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(boolean unused) {
        // Reads ANDROID_ID through curApp, so init must have run; a null id is returned as "".
        String id = Settings.Secure.getString(curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppChannelStatic() {
        // The channel comes from the manifest meta-data UMENG_CHANNEL, or "" when it is not set.
        return ConstantReader.getMetaData("UMENG_CHANNEL");
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    public static AppType getAppType() {
        return Constant.sAppType;
    }

    public static boolean isRootSystem() {
        // Looks for an su file in each listed system folder, and any one found counts as rooted.
        // It only checks that the file exists.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkInstallPkg(Context context, String pkgName) {
        // A null context or a null or empty name answers false without asking the package manager.
        if (context == null || pkgName == null || pkgName.length() == 0) {
            return false;
        }
        try {
            // Any package info counts as installed; only NameNotFoundException counts as not
            // installed.
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the launcher activity of the given app; false when it is not installed. */
    public boolean doOpenApp(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        // Null when the app is not installed or has no launcher activity, and the method then
        // answers false.
        Intent intent = curApp().getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        curApp().startActivity(intent);
        return true;
    }

    public static void setAllowShowInter(boolean allow) {
        sAllowShowInter = allow;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String title, String msg) {
        // The OK button has no listener, so it only closes the dialog. The context must be able to
        // show a dialog, such as an activity.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
