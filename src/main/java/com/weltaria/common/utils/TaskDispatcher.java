/*
 * Builds a task project description from XML asset files for one startup phase (launch, start or
 * agree) and hands it to the TaskerManager to run, logging progress and timings. Each executeX
 * method first calls mergeTasksFile to splice that phase's asset files into a base template. It
 * then calls execute, which adds the resulting project and starts the manager. The class also
 * keeps a weak reference to an application context registered for use in other processes.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.dbt.common.tasker.OnGetMonitorRecordCallback;
import com.dbt.common.tasker.OnProjectExecuteListener;
import com.dbt.common.tasker.TaskerConfig;
import com.dbt.common.tasker.TaskerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

public class TaskDispatcher {
    private static final String TAG = "DBT-TaskerDispatcher";
    /**
     * Held weakly, so it does not keep the context alive; it can read as null once the context is
     * collected.
     */
    private static WeakReference<Context> mApp;

    /**
     * Only the first call stores a reference. Later calls are ignored, even if the stored
     * reference has since been cleared.
     */
    public static void registerApplicationForOtherProcess(Context application) {
        if (null == mApp) {
            mApp = new WeakReference<>(application);
        }
    }

    public static Context getApplicationForOtherProcess() {
        if (null != mApp) {
            return mApp.get();
        }
        return null;
    }

    public static void executeLaunch(final Context context) {
        // The single null entry is skipped by mergeTasksFile, so only the phase's own files are
        // read.
        String tasks = mergeTasksFile(context, "launch", new String[]{null});
        execute(context, "LAUNCH", tasks);
    }

    public static void executeStart(final Context context) {
        String tasks = mergeTasksFile(context, "start", new String[]{null});
        execute(context, "START", tasks);
    }

    public static void executeAgree(final Context context) {
        String tasks = mergeTasksFile(context, "agree", new String[]{null});
        execute(context, "AGREE", tasks);
    }

    /**
     * Template splicing, for the phase "start": the base is it_start_base.xml. Its
     * <!--TASKS_MAIN_REPLACEMENT--> marker is replaced by the text of it_start.xml, and its
     * <!--TASKS_SUB_REPLACEMENT--> marker by the text of it_start_sub.xml. A non-empty pkg entry K
     * adds it_startK.xml before the main text and it_startK_sub.xml before the sub text. A missing
     * base file reads as "", so the result is "" whatever the other files hold.
     */
    static private String mergeTasksFile(final Context context, String launch, final String... pkg) {
        launch = "it_" + launch;
        String basePath = launch + "_base.xml";
        String baseTasks = getFile(basePath, context);
        StringBuilder mainBuilder = new StringBuilder();
        StringBuilder subBuilder = new StringBuilder();
        for (String key : pkg) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            mainBuilder.append(getFile(launch + key + ".xml", context));
        }
        String mergeTasksMain = mainBuilder.append(getFile(launch + ".xml", context)).toString();
        String mergeTasks = baseTasks.replace("<!--TASKS_MAIN_REPLACEMENT-->", mergeTasksMain);
        for (String key : pkg) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            subBuilder.append(getFile(launch + key + "_sub.xml", context));
        }
        String mergeTasksSub = subBuilder.append(getFile(launch + "_sub.xml", context)).toString();
        mergeTasks = mergeTasks.replace("<!--TASKS_SUB_REPLACEMENT-->", mergeTasksSub);
        return mergeTasks;
    }

    static private void execute(final Context context, final String projectName, final String projectXml) {
        // Tasker's own logging is turned off before the project is added; progress is reported
        // through the listeners below instead.
        TaskerConfig.setLoggable(false);
        ByteArrayInputStream is = new ByteArrayInputStream(projectXml.getBytes());
        TaskerManager.getInstance(context).addProjectsViaFile(is, new OnProjectExecuteListener() {
            @Override
            public void onProjectStart() {
                DBTLogger.LogD(TAG, "【Project】【" + projectName + "】Project is start.");
            }

            @Override
            public void onTaskFinish(String taskName) {
                DBTLogger.LogD(TAG, "【Project】【" + projectName + "】Task *** " + taskName + " *** is finish.");
            }

            @Override
            public void onProjectFinish() {
                DBTLogger.LogD(TAG, "【Project】【" + projectName + "】Project is finished.");
            }
        }, new OnGetMonitorRecordCallback() {
            @Override
            public void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord) {
                StringBuilder sb = new StringBuilder("【Monitor】【" + projectName + "】Tasks cost time detail as follow. \n");
                for (String taskName : taskExecuteRecord.keySet()) {
                    long timeCost = taskExecuteRecord.get(taskName);
                    sb.append("【Task】").append(taskName).append(" ，cost time is ").append(timeCost).append("(ms)\n");
                }
                DBTLogger.LogD(TAG, sb.toString());
            }

            @Override
            public void onGetProjectExecuteTime(long executeTime) {
                DBTLogger.LogD(TAG, "【Monitor】【" + projectName + "】Tasks cost total time " + executeTime + "(ms)");
            }
        });
        TaskerManager.getInstance(context).start();
    }

    /**
     * Reads the asset at path as text, joining lines with no separator, so line breaks are
     * dropped. A missing asset quietly yields "". Other read errors print a stack trace and return
     * whatever was read so far. The reader is closed in every case where it was opened.
     */
    static private String getFile(String path, final Context context) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(path)));
            String line = null;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            // a missing asset file contributes nothing
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
