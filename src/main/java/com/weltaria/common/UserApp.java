/*
 * The host application. It keeps itself as the current app, lets UserAppHelper start the app-wide
 * parts, and offers the static shortcuts (logging, settings, toast, main activity) that the
 * library's classes call.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

/**
 * curApp is set only when this class runs as the manifest's application class. Before onCreate,
 * curApp is null, and the shortcuts that use it pass that null on.
 */
public class UserApp extends Application {

    private static UserApp sInstance;

    public static UserApp curApp() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before UserAppHelper.init, so everything init starts can already reach curApp.
        sInstance = this;
        UserAppHelper.getInstance().init(this);
    }

    /**
     * Null until the game calls UserAppHelper.setMainAct.
     */
    public static Activity getMainAct() {
        return UserAppHelper.getInstance().getMainAct();
    }

    public static void LogD(String msg) {
        DBTLogger.LogD(msg);
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        DBTLogger.LogE(tag, msg);
    }

    public static void showToast(String msg) {
        UserAppHelper.showToast(curApp(), msg);
    }

    /**
     * These variants let the caller choose the context; the boolean ones always use curApp.
     */
    public static String getSharePrefParamValue(Context ctx, String key, String defValue) {
        return SharedPreferencesUtil.getInstance().getString(ctx, key, defValue);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        SharedPreferencesUtil.getInstance().setString(ctx, key, value);
    }

    public static boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return SharedPreferencesUtil.getInstance().getBoolean(curApp(), key, defValue);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        SharedPreferencesUtil.getInstance().setBoolean(curApp(), key, value);
    }
}
