/*
 * Stores and reads channel and analytics identifiers in shared preferences under fixed DBT_* keys,
 * and reads the Umeng app key from the manifest meta-data. Each guarded getter returns a default
 * (empty string, 0 or false) when the value is missing or the read throws. Each setter logs a
 * failed write and drops it. getAppsflyerId has no such guard. toutiaoRegister uses the stored
 * register flag, so its manager call is skipped once the flag is set.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.ToutiaoAnalyticsManager;

/**
 * 存储和获取渠道相关数据
 */
public class UnionIdUtils {
    public static final String TAG = "COM-" + UnionIdUtils.class.getSimpleName();
    private static UnionIdUtils instance = null;
    /**
     * Static cache for getUmengAppKey; it stays empty until a lookup succeeds.
     */
    private static String umeng_appkey = "";

    private static String companyName;
    private static final String DBTID = "DBT_ID";
    private static final String TOUTIAOID = "DBT_TOUTIAOID";
    private static final String DEVICEID = "DBT_DEVICEID";
    private static final String TOUTIAONAME = "DBT_TOUTIAONAME";
    private static final String TOUTIAOREGISTER = "DBT_TOUTIAOREGISTER";
    private static final String BUGLYKEY = "DBT_BUGLYKEY";
    private static final String UMENGKEY = "DBT_UMENGKEY";

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    /**
     * Reads UMENG_APPKEY from the application meta-data whenever the cache is empty, and caches
     * the result. Any failure, including a null metaData bundle, is reported to the Bugly manager
     * and leaves the cache empty, so the next call tries again.
     */
    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umeng_appkey)) {
            try {
                ApplicationInfo info = UserAppHelper.curApp().getPackageManager().
                        getApplicationInfo(
                                UserAppHelper.curApp().getPackageName(), PackageManager.GET_META_DATA);
                Object obj = info.metaData.get("UMENG_APPKEY");
                umeng_appkey = TypeUtil.ObjectToString(obj);
            } catch (Throwable tr) {
                DBTClient.getManager(BuglyManager.class).postCatchedException(tr);
            }
        }
        return umeng_appkey;
    }


    /**
     * Turns a null field into "", so callers always get a non-null string.
     */
    public static String getCompanyName() {
        if (companyName == null) {
            companyName = "";
        }
        return companyName;
    }

    public static void setDbtId(Context context, String dbtId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, DBTID, dbtId);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static String getDbtId(Context context) {
        String dbtId = "";
        try {
            dbtId = SharedPreferencesUtil.getInstance().getString(context, DBTID, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return dbtId;
    }

    /**
     * Unlike the other getters, this one lets exceptions from the preferences call reach the
     * caller. Its key, APPSFLY_ID, is not one of the class constants.
     */
    public static String getAppsflyerId(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context,
                "APPSFLY_ID", "");
    }

    /**
     * Returns 0 when nothing is stored or the read fails.
     */
    public static int getToutiaoId(Context context) {
        int toutiaoId = 0;
        try {
            toutiaoId = SharedPreferencesUtil.getInstance().getInt(context, TOUTIAOID, 0);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return toutiaoId;
    }

    /**
     * Reads false when unset, so toutiaoRegister treats an unset flag as not yet registered.
     */
    public static boolean getToutiaoRegister(Context context) {
        boolean register = false;
        try {
            register = SharedPreferencesUtil.getInstance().getBoolean(context, TOUTIAOREGISTER, false);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return register;
    }

    public static String getToutiaoName(Context context) {
        String toutiaoName = "";
        try {
            toutiaoName = SharedPreferencesUtil.getInstance().getString(context, TOUTIAONAME, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return toutiaoName;
    }

    public static String getBuglyKey(Context context) {
        String key = "";
        try {
            key = SharedPreferencesUtil.getInstance().getString(context, BUGLYKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return key;
    }

    public static String getDBTUmengKey(Context context) {
        String key = "";
        try {
            key = SharedPreferencesUtil.getInstance().getString(context, UMENGKEY, "");
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
        return key;
    }

    /**
     * The string is parsed to an int before it is stored. For example, "123" stores 123, while
     * "abc" or null throws; the error is logged and the stored value is left unchanged.
     */
    public static void setToutiaoId(Context context, String toutiaoId) {
        try {
            SharedPreferencesUtil.getInstance().setInt(context, TOUTIAOID,
                    Integer.valueOf(toutiaoId));
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setToutiaoName(Context context, String toutiaoName) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, TOUTIAONAME, toutiaoName);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    /**
     * The manager call comes before the flag is saved. If that call throws, the flag stays false
     * and the next call tries again.
     */
    public static void toutiaoRegister(Context context) {
        if (!getToutiaoRegister(context)) {
            DBTClient.getManager(ToutiaoAnalyticsManager.class).setRegister("DBT", true);
            setToutiaoRegister(context, true);
        }
    }

    public static void setToutiaoRegister(Context context, boolean register) {
        try {
            SharedPreferencesUtil.getInstance().setBoolean(context, TOUTIAOREGISTER, register);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setBuglyKey(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, BUGLYKEY, key);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }

    public static void setUmengKey(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, UMENGKEY, key);
        } catch (Exception e) {
            DBTLogger.LogE(TAG, e.getMessage());
        }
    }
}
