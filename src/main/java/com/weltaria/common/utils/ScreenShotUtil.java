/*
 * Saves a setting that blocks screenshots and applies it to the open activities by setting or
 * clearing FLAG_SECURE on their windows.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.weltaria.common.UserAppHelper;

import java.util.List;

public class ScreenShotUtil {
    public static final String TAG = "DBT-" + ScreenShotUtil.class.getSimpleName();
    public static void setScreenShotStatus(int status) {
        log("setScreenShotStatus---status:"+status);
        // Only 0 (allow) and 1 (block) are accepted. Any other value returns before anything is
        // saved or changed.
        if(status != 0 && status != 1){
            return;
        }
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(),"screen_shot_status", status);

        // The value is stored first and then applied to every activity in the tracked list; null
        // entries are skipped.
        List<Activity> activities = ActivityLifecycleCallbackUtils.getInstance(UserAppHelper.curApp()).getActivitiesList();
        if(null != activities){

            for (Activity activity: activities) {
                if (null != activity) {
                    if (status == 1) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    }else{
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }

    }

    //获取截屏状态,0为允许，1为不允许，默认为0
    public static int getScreenShotStatus() {
        log("getScreenShotStatus");
        // A setting that was never saved reads as 0, so screenshots are allowed by default.
        int status = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(),"screen_shot_status",0);
        log("getScreenShotStatus---status:"+status);
        return status;
    }

    private static void log(String msg) {
        DBTLogger.LogD(TAG,msg);
    }
}
