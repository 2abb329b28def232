/*
 * Runs when a local notification's time comes: unless its end time has passed, it posts the
 * notification on the "notify_channel" channel, whose tap opens the app with the notifyId, the
 * game's params and CM_TYPE "LOCAL_PUSH". A daily or weekly notification then schedules its next
 * showing.
 */
package com.weltaria.localnotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * WorkManager worker whose input Data holds notifyId, title, content, params, endTime and
 * repeatType. Each follow-up request gets the same Data, so every repeat keeps the end time and
 * repeat type of the first.
 */
public class LocalNotifyWorker extends Worker {
    private static final String CHANNEL_ID = "notify_channel";

    public LocalNotifyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Data input = getInputData();
        long endTime = input.getLong("endTime", 0);
        // An endTime of 0 means no end. Once the end time has passed, nothing is posted and no
        // follow-up is enqueued, which also ends a daily or weekly chain.
        if (endTime != 0 && System.currentTimeMillis() > endTime) {
            return Result.success();
        }
        String notifyId = input.getString("notifyId");
        // showNotification copies these extras into the launcher intent, so a tap opens the app
        // with notifyId, the params and CM_TYPE.
        Intent open = new Intent();
        open.putExtra("notifyId", notifyId);
        open.putExtra(LocalNotificationHelper.TAG, input.getString("params"));
        open.putExtra("CM_TYPE", "LOCAL_PUSH");
        showNotification(getApplicationContext(), notifyId, input.getString("title"), input.getString("content"), open);

        int repeatType = input.getInt("repeatType", 0);
        // repeatType 1 waits one day and any other non-zero value waits seven days; 0 makes the
        // notification one-off.
        if (repeatType != 0) {
            OneTimeWorkRequest next = new OneTimeWorkRequest.Builder(LocalNotifyWorker.class)
                    .setInputData(input)
                    .addTag(getApplicationContext().getPackageName())
                    .setInitialDelay(repeatType == 1 ? 1 : 7, TimeUnit.DAYS)
                    .build();
            // This is unique work named by notifyId. APPEND_OR_REPLACE chains the next run after
            // unfinished work of that name and replaces a chain that failed or was cancelled. The
            // package-name tag puts this app's notification runs under one tag.
            WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(notifyId, ExistingWorkPolicy.APPEND_OR_REPLACE, next);
        }
        return Result.success();
    }

    /** Posts a notification whose tap starts the app's launcher activity with the given extras. */
    public static void showNotification(Context context, String notifyId, String title, String content, Intent extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launcher activity a tap has nothing to open, so no notification is posted.
        if (launch == null) {
            return;
        }
        launch.putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // notifyId.hashCode() is both the request code and the notification id. Posting the same
        // notifyId again therefore replaces the earlier notification, and FLAG_UPDATE_CURRENT
        // gives its tap intent the new extras.
        PendingIntent tap = PendingIntent.getActivity(context, notifyId.hashCode(), launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O on. Creating one that already exists changes
            // nothing, so the channel is created on each post and labelled with the app's name.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // An app icon of 0 means none is declared, so a system icon is used instead.
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(tap)
                .setAutoCancel(true);
        manager.notify(notifyId.hashCode(), builder.build());
    }
}
