/*
 * Schedules, cancels and tracks local notifications through WorkManager, and reports whether the
 * app may post notifications. doFirstParseData parses a JSON notification config and works out how
 * many minutes remain until the next showing, using the start time, end time and repeat type. It
 * hands that delay to startShowMsgWork, which enqueues a one-shot LocalNotifyWorker as unique work
 * named by the notification id and tagged with the package name. When a tapped notification opens
 * the app, checkIsOpenByLocalNotify reads the id and parameters from the intent, reports the
 * click, and passes the parameters on as a JSON message through GlobalInfoUtils.
 */
package com.weltaria.localnotify;

import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.GlobalInfoUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationHelper {

    public static final String TAG = "LocalNotificationHelper";
    /**
     * Millisecond lengths are kept as float so the divisions below yield fractional minutes and
     * days for Math.ceil.
     */
    public static final float ONE_MINUTE = 60 * 1000F;
    public static final float ONE_DAY = 24 * 60 * 60 * 1000F;
    private static LocalNotificationHelper mInstance;
    private SimpleDateFormat sdf;

    public static LocalNotificationHelper getInstance(){
        if(mInstance == null){
            synchronized (LocalNotificationHelper.class) {
                if(mInstance == null){
                    mInstance= new LocalNotificationHelper();
                }
            }
        }
        return mInstance;
    }



    /**
     * 配置消息时间部分字段
     * @param context
     * @param msgStr
     */
    public void doFirstParseData(Context context, String msgStr) {

        DBTLogger.LogD(TAG, "展示延时推送...>"+msgStr);
        LocalNotifyBean localNotifyBean = new Gson().fromJson(msgStr, LocalNotifyBean.class);
        // A notification without an id is dropped, since the id names the unique work and is used
        // for reporting and cancelling.
        if (TextUtils.isEmpty(localNotifyBean.getNotifyId())) {
            DBTLogger.LogE(TAG, "NotifyId 不能为空，请检查配置！");
            return;
        }

        // Times must use "yyyy-MM-dd HH:mm" and are read in the device's default locale and time
        // zone; the format object is created once and kept in the singleton.
        if(sdf == null)
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        //开始时间
        String startTimeStr = localNotifyBean.getStartTimeStr();
        String endTimeStr = localNotifyBean.getEndTimeStr();
        Date startDate;
        Date endDate = null;
        double timer;
        try {
            startDate = sdf.parse(startTimeStr);
            if (startDate == null) {
                DBTLogger.LogE(TAG, "开始时间配置有误，不开启定时任务....>");
                return;
            }

            // An end time is optional; when given, it must still be in the future, otherwise
            // nothing is scheduled. A missing end date reaches the worker as 0.
            if (!TextUtils.isEmpty(endTimeStr)) {
                endDate = sdf.parse(endTimeStr);
                if (endDate == null || endDate.getTime() <= System.currentTimeMillis()) {
                    DBTLogger.LogE(TAG, "结束时间已过，不开启定时任务....>");
                    return;
                }
            }
        } catch (ParseException e) {
            DBTLogger.LogE(TAG, "开始时间或结束时间配置有误，不开启定时任务....>"+e.toString());
            e.printStackTrace();
            return;
        }
        //当前时间小于开始时间
        if (startDate.getTime() >= System.currentTimeMillis()) {
            // For a future start, the delay is the remaining time rounded up to whole minutes; for
            // example, 90 seconds away gives ceil(1.5) = 2.
            timer = Math.ceil((startDate.getTime() - System.currentTimeMillis()) / ONE_MINUTE);
        } else {
            // A past start with repeatType 0 is discarded; 1 repeats daily, and any other value
            // repeats weekly.
            if (localNotifyBean.getRepeatType() == 0) {
                DBTLogger.LogE(TAG, "开始时间已过，非重复型通知，不开启定时任务....>");
                return;
            }
            //开始时间到现在的天数间隔（向上取整）
            int intervalDay = (int) Math.ceil((Calendar.getInstance().getTime().getTime() - startDate.getTime()) / ONE_DAY);
            DBTLogger.LogE(TAG, "开始时间距离现在间隔...>" + intervalDay+" 天");

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            if (localNotifyBean.getRepeatType() == 1) {
                // Daily repeat: the next showing is the start plus that many days. For a start 2.5
                // days ago, that is 3 days after the start, which is 12 hours, or 720 minutes,
                // from now.
                calendar.add(Calendar.DAY_OF_YEAR, intervalDay);
                DBTLogger.LogE(TAG, "以天重复.下次通知日期.>" + sdf.format(calendar.getTime()));
            } else {
                //间隔天数向上取整到整周
                int nextIntervalDay = (intervalDay + 6) / 7 * 7;
                calendar.add(Calendar.DAY_OF_YEAR, nextIntervalDay);
                DBTLogger.LogE(TAG, "以周重复.下次通知日期.>" + sdf.format(calendar.getTime()));
            }
            //设置为定时周期为：下次通知时间 - 当前时间
            timer = Math.ceil((calendar.getTime().getTime() - System.currentTimeMillis()) / ONE_MINUTE);
        }
        // The minute count is truncated to int here and widened back to long by the callee.
        startShowMsgWork(context, (int) timer, localNotifyBean, endDate);
    }


    /**
     * timer is the delay in minutes; every call reports the set event for the id before enqueuing.
     */
    public void startShowMsgWork(Context context,long timer, LocalNotifyBean localNotifyBean,Date endDate){
        DBTLogger.LogD(TAG, "设置的通知还剩.>" + timer + " 分钟");
        //准备上报展示数据
        LocalNotifyStatisticUtil.reportNotifySet(localNotifyBean.getNotifyId());

        // The worker receives the display fields, the params string for the game, endTime (0
        // meaning no end), the current time as doRepeatStartTime, and repeatType.
        Data inputData = new Data.Builder()
                .putString("title", localNotifyBean.getTitle())
                .putString("content", localNotifyBean.getContent())
                .putString("imgUrl", localNotifyBean.getImgUrl())
                .putString("notifyId", localNotifyBean.getNotifyId())
                .putString("params", localNotifyBean.getParams())//消息跳转时传入游戏的参数
                .putLong("endTime", endDate == null ? 0 : endDate.getTime())
                .putLong("doRepeatStartTime", System.currentTimeMillis())
                .putInt("repeatType", localNotifyBean.getRepeatType())
                .build();

        Constraints versionConstraints = null;
        // The trigger-content delay setters exist only from API 24, so older devices get no
        // constraints.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            versionConstraints = new Constraints.Builder()
                    // 内容变化触发的最大延迟为10秒
                    .setTriggerContentMaxDelay(10, TimeUnit.SECONDS)
                    .setTriggerContentUpdateDelay(100, TimeUnit.SECONDS)
                    .build();
        }
        // Tagging with the package name lets cancelCurrentWorker drop every notification of this
        // app at once.
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(LocalNotifyWorker.class)
                .setInputData(inputData)
                .addTag(context.getPackageName())
                .setInitialDelay(timer, TimeUnit.MINUTES);

        if(versionConstraints != null)
            builder.setConstraints(versionConstraints);
        // Unique work is keyed by notifyId. With REPLACE, a new request for the same id cancels
        // the earlier pending one, so only the newest setting of a notification fires.
        WorkManager.getInstance(context).enqueueUniqueWork(
                localNotifyBean.getNotifyId(),
                ExistingWorkPolicy.REPLACE,
                builder.build());
    }

    public void cancelCurrentWorker(Context context,String workTag){
        DBTLogger.LogD(TAG, "取消延时推送....>"+workTag);
        // A non-empty tag is used as a notifyId and cancels that unique work; an empty or null tag
        // cancels all work tagged with the package name.
        if(!TextUtils.isEmpty(workTag))
            WorkManager.getInstance(context).cancelUniqueWork(workTag);
        else
            WorkManager.getInstance(context).cancelAllWorkByTag(context.getPackageName());
    }


    public void checkIsOpenByLocalNotify(Intent intent) {
        // The params extra is keyed by the TAG string, while the id uses "notifyId"; an intent
        // without an id is treated as a normal launch, and nothing is reported.
        String params = intent.getStringExtra(LocalNotificationHelper.TAG);

        String notifyId = intent.getStringExtra("notifyId");
        DBTLogger.LogD(TAG, "获取本地消息...id>" + notifyId+"<.params.>" + params);
        if (!TextUtils.isEmpty(notifyId)) {
            DBTLogger.LogD(TAG, "通过点击本地消息打开~");
            LocalNotifyStatisticUtil.reportNotifyClick(notifyId);
            // Parameters are forwarded only when present; the click is reported even without them.
            if (!TextUtils.isEmpty(params)) {
                setIntentMsgToGame(params);
            }
        }
    }

    private void setIntentMsgToGame(String params) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The game side receives a JSON object in which CM_TYPE and CM_ACTION mark it as
            // local-notification params, with the raw params string in CM_DATAFIELD; it is stored
            // as the global intent message.
            jsonObject.put("CM_TYPE", "CM_TYPE_LocalNotify");
            jsonObject.put("CM_ACTION", "CM_ACTION_Params");
            jsonObject.put("CM_DATAFIELD", params);
            String json_msg = jsonObject.toString();
            DBTLogger.LogD(TAG, "设置消息参数回调...>" + json_msg);
            GlobalInfoUtils.getInstance().setGlobeIntent(json_msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getNotifyOpenState(){
        boolean notifyEnabled = isNotifyEnabled(UserAppHelper.curApp());
        // Each call that finds notifications off also sends an off report.
        if(!notifyEnabled){
            LocalNotifyStatisticUtil.reportNotifyIsOff("");
        }
        DBTLogger.LogD(TAG, "getNotifyOpenState...>"+notifyEnabled);
        return notifyEnabled;
    }


    //获取通知管理权限状态
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    public static boolean isNotifyEnabled(Context context) {
        // From Android O, both the app-level switch and the "notify_channel" channel must be on;
        // earlier versions use the app-ops check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 如果大于26，再获取当前channel的状态
            return isEnableV26(context) && isNotifyChannelEnabled(context, "notify_channel");
        } else {
            return isEnabledV19(context);
        }
    }


    /**
     * @param context   上下文
     * @param channelId channel 对应的ID
     * @return 返回channel 对应的状态
     */
    private static boolean isNotifyChannelEnabled(Context context, String channelId) {
        // isNotifyEnabled calls this only on O and later; below O it falls back to the compat
        // app-level check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            NotificationManagerCompat notificationManagerCompat =
                    NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        }

        if (TextUtils.isEmpty(channelId)) {
            DBTLogger.LogE(TAG, "渠道ID不能为空!");
            return false;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        // A channel that has not been created yet counts as enabled.
        if (notificationChannel == null) {
            return true;
        }
        // 只有对应的Channel渠道状态不为 NotificationManager.IMPORTANCE_NONE 才算开启状态
        return notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }


    /**
     * 版本大于19时根据消息查看权限
     *
     * @param context
     * @return
     */
    private static boolean isEnabledV19(Context context) {

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;

        try {

            appOpsClass = Class.forName(AppOpsManager.class.getName());


            // Reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow through reflection.
            // The result is true only for MODE_ALLOWED, and any reflection failure yields false.
            Method checkOpMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 版本大于 26 适配
     *
     * @param context
     * @return
     */
    private static boolean isEnableV26(Context context) {

        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Calls areNotificationsEnabledForPackage on the notification manager's internal
            // service through reflection, for this package and uid.
            Method m = mNotificationManager.getClass().getDeclaredMethod("getService");
            m.setAccessible(true);
            Object iInterface = m.invoke(mNotificationManager);

            Method checkOpMethod = iInterface.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", new Class[]{String.class, Integer.TYPE});

            checkOpMethod.setAccessible(true);
            return (boolean) checkOpMethod.invoke(iInterface, pkg, uid);

        } catch (Exception e) {
            // If the reflection fails, the public app-level switch answers.
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
