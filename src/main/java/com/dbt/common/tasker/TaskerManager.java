/*
 * Runs task projects. A project file is XML: each <task name="..." class="..." method="..."
 * after="a,b"/> element, wherever it stands, names a public static method that takes the Context
 * and the tasks that must finish first. start() runs the added projects one after another on a
 * background thread, each task after those it waits for, and reports progress and timings. A task
 * that throws is logged and counts as finished.
 */
package com.dbt.common.tasker;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xmlpull.v1.XmlPullParser;

public class TaskerManager {
    private static final String TAG = "TaskerManager";
    /**
     * One manager per process. It keeps the application Context, so holding it never pins an
     * Activity.
     */
    private static TaskerManager instance;
    private final Context context;
    /**
     * One worker thread, so the started projects run strictly one after another, in the order they
     * were added.
     */
    private final ExecutorService runner = Executors.newSingleThreadExecutor();
    /**
     * Projects that have been added but not yet started. Both methods that touch this list are
     * synchronized.
     */
    private final List<Runnable> pending = new ArrayList<>();

    private TaskerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TaskerManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskerManager(context);
        }
        return instance;
    }

    private static class Task {
        String name;
        String className;
        String method;
        List<String> after = new ArrayList<>();
    }

    public synchronized void addProjectsViaFile(InputStream projectXml, final OnProjectExecuteListener listener,
                                                final OnGetMonitorRecordCallback monitor) {
        // Keeps file order, which decides which ready task runs first. If two tasks share a name,
        // the later one replaces the earlier but keeps the earlier one's position.
        final Map<String, Task> tasks = new LinkedHashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(projectXml, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "task".equals(parser.getName())) {
                    Task task = new Task();
                    task.name = parser.getAttributeValue(null, "name");
                    task.className = parser.getAttributeValue(null, "class");
                    task.method = parser.getAttributeValue(null, "method");
                    String after = parser.getAttributeValue(null, "after");
                    if (after != null && !after.trim().isEmpty()) {
                        // Splits on commas with any spaces around them, so after=" a , b" gives
                        // [a, b].
                        task.after.addAll(Arrays.asList(after.trim().split("\\s*,\\s*")));
                    }
                    tasks.put(task.name, task);
                }
            }
        } catch (Exception e) {
            // An unreadable file adds no project, so its listener and monitor are never called.
            Log.e(TAG, "project file not readable: " + e);
            return;
        }
        pending.add(new Runnable() {
            @Override
            public void run() {
                runProject(tasks, listener, monitor);
            }
        });
    }

    /**
     * Hands every queued project to the worker. Projects added later wait for the next start call.
     */
    public synchronized void start() {
        for (Runnable project : pending) {
            runner.execute(project);
        }
        pending.clear();
    }

    private void runProject(Map<String, Task> tasks, OnProjectExecuteListener listener, OnGetMonitorRecordCallback monitor) {
        long projectStart = System.currentTimeMillis();
        listener.onProjectStart();
        Map<String, Long> record = new LinkedHashMap<>();
        List<Task> left = new ArrayList<>(tasks.values());
        while (!left.isEmpty()) {
            Task next = null;
            // Each round runs the first task in file order whose prerequisites are all met.
            for (Task task : left) {
                boolean ready = true;
                for (String before : task.after) {
                    // A prerequisite counts as met once it has run, or if no task in this project
                    // has that name. So after="x" with no task x runs at once.
                    ready &= record.containsKey(before) || !tasks.containsKey(before);
                }
                if (ready) {
                    next = task;
                    break;
                }
            }
            // When no task is ready, the remaining tasks wait on each other in a cycle. They are
            // skipped, but the finish callbacks below still fire.
            if (next == null) {
                Log.e(TAG, "tasks wait for each other: " + left.size() + " not run");
                break;
            }
            left.remove(next);
            long start = System.currentTimeMillis();
            try {
                // A task that throws still gets a time and onTaskFinish, so tasks waiting on it go
                // ahead.
                Class.forName(next.className).getMethod(next.method, Context.class).invoke(null, context);
            } catch (Exception e) {
                Log.e(TAG, "task " + next.name + " failed: " + e);
            }
            record.put(next.name, System.currentTimeMillis() - start);
            if (TaskerConfig.isLoggable()) {
                Log.d(TAG, "task " + next.name + " done");
            }
            listener.onTaskFinish(next.name);
        }
        // The listener and monitor are called on the worker thread, not the caller's.
        listener.onProjectFinish();
        monitor.onGetTaskExecuteRecord(record);
        monitor.onGetProjectExecuteTime(System.currentTimeMillis() - projectStart);
    }
}
