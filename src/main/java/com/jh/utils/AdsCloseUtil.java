/*
 * Forces a showing interstitial or rewarded-video ad off the screen and then reports the close
 * through a caller-supplied callback. One shared instance holds the latest context and callback,
 * plus one "already closed" flag per ad kind. The closeRun methods clear a flag and store the
 * callback. The Runnable fields, when run, set that flag and pick a closing path by the
 * "AppLocation" ads constant (0 or not). Each path first finishes the top activity if it is not
 * the main activity. Otherwise it falls back to removing a window, removing the newest content
 * child, or launching the package's GameAct.
 */
package com.jh.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityLifecycleCallbackUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AdsCloseUtil {

    private final static String TAG = "AdsCloseUtil  ";

    private Context mContext;

    /**
     * Shared by all three ad kinds; every closeRun call overwrites it, so the most recent caller
     * gets onAdsClose whichever ad kind is then closed.
     */
    CloseAdsCallback closeAdsCallback;
    /**
     * Cleared by closeRunInter and set by RunnableCloseInt before closing; if it is already true
     * when the runnable runs, nothing is closed, so setting it true beforehand cancels a pending
     * forced close.
     */
    private boolean hasInterClose;
    /**
     * Same role as hasInterClose, but for closeRunInter2 and RunnableCloseInt2.
     */
    private boolean hasHomeInterClose;
    /**
     * Same role as hasInterClose, but for closeRunVideo and RunnableCloseVideo.
     */
    private boolean hasVideoClose;

    public boolean isHasInterClose() {
        return hasInterClose;
    }

    public void setHasInterClose(boolean hasInterClose) {
        this.hasInterClose = hasInterClose;
    }

    public boolean isHasHomeInterClose() {
        return hasHomeInterClose;
    }

    public void setHasHomeInterClose(boolean hasHomeInterClose) {
        this.hasHomeInterClose = hasHomeInterClose;
    }

    public boolean isHasVideoClose() {
        return hasVideoClose;
    }

    public void setHasVideoClose(boolean hasVideoClose) {
        this.hasVideoClose = hasVideoClose;
    }

    private AdsCloseUtil() {
    }

    private static AdsCloseUtil instance = null;
    /**
     * Lazily builds the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static AdsCloseUtil getInstance() {
        if (instance == null) {
            synchronized (AdsCloseUtil.class) {
                if (instance == null) {
                    instance = new AdsCloseUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Timed close for an interstitial: the flag is set before closing, so running this again does
     * nothing. AppLocation 0 takes the window-removal path, and any other value (e.g. 1) takes
     * forceExitInterGoogle.
     */
    Runnable RunnableCloseInt = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("AdsCloseUtil   RunnableCloseInt ");
            if(hasInterClose) {
                DAULogger.LogDByDebug("AdsCloseUtil   插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasInterClose = true;
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    };

    /**
     * Timed close for the home interstitial; both branches call forceExitInter, so AppLocation
     * does not change the path here.
     */
    Runnable RunnableCloseInt2 = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("AdsCloseUtil   RunnableCloseInt2 ");
            if(hasHomeInterClose) {
                DAULogger.LogDByDebug("AdsCloseUtil   Home插屏广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasHomeInterClose = true;
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitInter();
            } else {
                forceExitInter();
            }
        }
    };

    /**
     * Timed close for a rewarded video; AppLocation 0 uses forceExitVideo with its GameAct
     * fallback, and any other value only finishes a non-main top activity.
     */
    Runnable RunnableCloseVideo = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug("AdsCloseUtil   RunnableCloseVideo ");
            if(hasVideoClose) {
                DAULogger.LogDByDebug("AdsCloseUtil   视频广告自动关闭了，不需要定时关闭 ");
                return;
            }
            hasVideoClose = true;
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }
    };

    private Handler mHandler = new Handler();


    /**
     * Arms the interstitial close by clearing its flag and storing the callback. In test mode it
     * closes at once but leaves the flag false, so a later RunnableCloseInt run will try to close
     * again.
     */
    public void closeRunInter(Context context, CloseAdsCallback adsCallback) {
        Log.d(TAG, "closeRunInter");
        hasInterClose = false;
        mContext = context;
        this.closeAdsCallback = adsCallback;
        if(DAULogger.isOpenAdsTest){
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }

    /**
     * Like closeRunInter but for the home flag; in test mode a nonzero AppLocation picks
     * forceExitInterGoogle, unlike RunnableCloseInt2.
     */
    public void closeRunInter2(Context context, CloseAdsCallback adsCallback) {
        Log.d(TAG, "closeRunInter2");
        hasHomeInterClose = false;
        mContext = context;
        this.closeAdsCallback = adsCallback;
        if(DAULogger.isOpenAdsTest){
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitInter();
            } else {
                forceExitInterGoogle();
            }
        }
    }


    /**
     * Arms the video close; test mode closes immediately without setting hasVideoClose.
     */
    public void closeRunVideo(Context context, CloseAdsCallback adsCallback) {
        Log.d(TAG, "closeRunVideo");
        hasVideoClose = false;
        mContext = context;
        this.closeAdsCallback = adsCallback;
        if(DAULogger.isOpenAdsTest){
            int AppLocation = ConstantReader.getAdsContantValueInt("AppLocation", 0);
            if (AppLocation == 0) {
                forceExitVideo();
            } else {
                forceExitVideoGoogle();
            }
        }


    }

    /**
     * 强制退出google广告页
     */
    private void forceExitInterGoogle() {
        // Three cases. A live top activity other than the main one is finished. If the main
        // activity is on top, the ad is taken to be a view added to its content frame. A null or
        // finishing top activity only logs, with no callback.
        DAULogger.LogDByDebug("AdsCloseUtil   forceExitInterGoogle ");
        Activity topActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = UserAppHelper.getInstance().getMainAct();

        // Compares by reference, so only that exact main activity instance counts as main.
        if (topActivity != null && !topActivity.isFinishing() && topActivity != mainActivity) {
            topActivity.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
        } else if (topActivity != null && !topActivity.isFinishing()) {
            DAULogger.LogDByDebug("admob自定义信息流拼插屏，forceExit");
            ViewGroup viewGroup = topActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (viewGroup != null){
                // Needs more than one child so the frame's first child is never removed; the
                // callback fires only when a view was actually removed.
                if(viewGroup.getChildCount() > 1) {
                    viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                }
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    /**
     * 强制中断广告页显示
     */

    private void forceExitInter() {
        // Escalates in order: finish a non-main activity, then remove an extra window through
        // WindowManagerGlobal, then launch GameAct or drop the newest content child.
        DAULogger.LogDByDebug("AdsCloseUtil   forceExitInter ");
        Activity topActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = UserAppHelper.getInstance().getMainAct();

        //针对google广告
        if (topActivity != null && !topActivity.isFinishing() && topActivity != mainActivity) {
            topActivity.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
            return;
        } else if (topActivity != null && !topActivity.isFinishing()) {
            try {
                // Reads the hidden static sDefaultWindowManager and its mViews list by reflection;
                // passing the Class to Field.get is harmless because a static field ignores the
                // target. Any of the caught reflective failures falls through to the fallback
                // below, while other exceptions such as a ClassCastException are not caught.
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Field defaultWindowManagerField = windowManagerGlobalClass.getDeclaredField("sDefaultWindowManager");
                defaultWindowManagerField.setAccessible(true);
                Object windowManagerGlobalObj = defaultWindowManagerField.get(windowManagerGlobalClass);

                Field viewListField = windowManagerGlobalObj.getClass().getDeclaredField("mViews");
                viewListField.setAccessible(true);
                Method removeViewMethod = windowManagerGlobalClass.getMethod("removeView", View.class, boolean.class);

                ArrayList<View> views = (ArrayList<View>) viewListField.get(windowManagerGlobalObj);

                // Index 0 is taken as the activity's own window, and at most one later view is
                // removed. The first one whose string form lacks the named floating-window class
                // is removed. Example: [main, floater, ad] skips i=1 and removes i=2. When every
                // later view was skipped, nothing was removed and the fallbacks below are tried.
                boolean removed = false;
                if (views != null && views.size() > 1) {
                    DAULogger.LogDByDebug("views " + views + " size " + views.size());
                    DAULogger.LogDByDebug("移除广告Window，退出插屏，forceExit");
                    for (int i = 1; i < views.size(); i++) {
                        View view = views.get(i);

                        String viewString = view.toString();
                        if (!viewString.contains("cn.uc.gamesdk.lib.ui.view.floater.FloatWindowView")) {
                            removeViewMethod.invoke(windowManagerGlobalObj, views.get(i), true);
                            removed = true;
                            break;
                        }

                    }
                }
                if (removed) {
                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                    return;
                }
            } catch (ClassNotFoundException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (NoSuchFieldException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (IllegalAccessException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (NoSuchMethodException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            } catch (InvocationTargetException e) {
                DAULogger.LogDByDebug("移除广告Window失败" + e.getMessage());
            }

            //获取最顶部的activity
            ActivityManager am = (ActivityManager) topActivity.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task and reads its top activity's short class name; get(0)
            // throws if the returned list is empty.
            String shortClassName = am.getRunningTasks(1).get(0).topActivity.getShortClassName();
            DAULogger.LogDByDebug("shortClassName " + shortClassName);

            // Covers the ad by starting the activity named package name plus ".GameAct"; if no
            // such class exists, the trace is printed and no callback is made.
            if (!shortClassName.contains("GameAct")) {
                try {

                    Class<?> activity = Class.forName(topActivity.getPackageName() + ".GameAct");

                    Intent intent = new Intent(topActivity, activity);

                    topActivity.startActivity(intent);
                    DAULogger.LogDByDebug("移除广告activity，退出插屏，forceExit");

                    if (closeAdsCallback != null) {
                        closeAdsCallback.onAdsClose();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // GameAct is already on top, so the ad is taken as the newest child of the content
                // frame, using the same more-than-one-child rule as forceExitInterGoogle.
                DAULogger.LogDByDebug("移除广告View，退出插屏，forceExit");
                ViewGroup viewGroup = topActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (viewGroup != null){
                    if(viewGroup.getChildCount() > 1) {
                        viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                        if (closeAdsCallback != null) {
                            closeAdsCallback.onAdsClose();
                        }
                    }
                }
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    /**
     * Only finishes a live non-main top activity; there is no view or window fallback, so
     * otherwise only a log line results.
     */
    private void forceExitVideoGoogle() {
        DAULogger.LogDByDebug("AdsCloseUtil   forceExitVideoGoogle ");
        Activity topActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = UserAppHelper.getInstance().getMainAct();

        if (topActivity != null && !topActivity.isFinishing() && topActivity != mainActivity) {
            topActivity.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
        } else {
            DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
        }
    }

    /**
     * 强制中断广告页显示
     */
    private void forceExitVideo() {
        // Unlike forceExitInter, a top activity that is finishing but not null reaches the GameAct
        // branch. There is no window-removal step, and if GameAct is already on top nothing is
        // closed and no callback is made.
        DAULogger.LogDByDebug("AdsCloseUtil   forceExitVideo ");
        Activity topActivity = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getTopAct();
        Activity mainActivity = UserAppHelper.getInstance().getMainAct();

        DAULogger.LogDByDebug("AdsCloseUtil   topActivity " + topActivity);

        //针对google广告
        if (topActivity != null && !topActivity.isFinishing() && topActivity != mainActivity) {
            topActivity.finish();
            if (closeAdsCallback != null) {
                closeAdsCallback.onAdsClose();
            }
            return;
        } else {
            if (topActivity != null) {

                //获取最顶部的activity
                ActivityManager am = (ActivityManager) topActivity.getSystemService(Context.ACTIVITY_SERVICE);
                String shortClassName = am.getRunningTasks(1).get(0).topActivity.getShortClassName();
                DAULogger.LogDByDebug("shortClassName " + shortClassName);

                if (!shortClassName.contains("GameAct")) {
                    try {

                        Class<?> activity = Class.forName(topActivity.getPackageName() + ".GameAct");

                        Intent intent = new Intent(topActivity, activity);

                        topActivity.startActivity(intent);
                        DAULogger.LogDByDebug("移除广告activity，退出激励视频，forceExit");

                        if (closeAdsCallback != null) {
                            closeAdsCallback.onAdsClose();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                DAULogger.LogDByDebug("其他原因，不能强制退出广告页");
            }
        }
    }

    /**
     * Called on the thread that runs the closing path, at most once per close attempt, only when a
     * view, window or activity was closed or GameAct was started.
     */
    public interface CloseAdsCallback {
        void onAdsClose();
    }
}
