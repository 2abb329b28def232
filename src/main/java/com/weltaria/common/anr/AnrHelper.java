/*
 * Swaps the finisher collection inside android.app.QueuedWork, by reflection, for a proxy object
 * wrapped around the current collection. The platform version picks the field: before Android O it
 * replaces the ConcurrentLinkedQueue in sPendingWorkFinishers, and from O on it replaces the
 * LinkedList in sFinishers. Any Exception from the reflection is caught and printed, so none
 * reaches the caller.
 */
package com.weltaria.common.anr;

import android.os.Build;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Description:修复anr帮助类
 */
public class AnrHelper {
    public static void tryHookQueuedWorkFinishers() {
        try {
            DBTLogger.LogD("HookQueuedWorkANR", "hook start");

            ReflectUtils anr = ReflectUtils.reflect("android.app.QueuedWork");
            // The field name and its collection type differ across this version boundary, so each
            // branch must cast to its own type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                @SuppressWarnings("unchecked")
                ConcurrentLinkedQueue<Runnable> pendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>) anr.field
                        ("sPendingWorkFinishers").get();
                // The proxy is built around the queue object just read, then written back into the
                // same static field.
                ConcurrentLinkedQueueProxy<Runnable> proxy = new ConcurrentLinkedQueueProxy<>(pendingWorkFinishers);
                anr.field("sPendingWorkFinishers", proxy);
            } else {
                @SuppressWarnings("unchecked")
                LinkedList<Runnable> finishers = (LinkedList<Runnable>) anr.field("sFinishers").get();
                LinkedListProxy<Runnable> proxy = new LinkedListProxy<>(finishers);
                anr.field("sFinishers", proxy);
            }

            DBTLogger.LogD("HookQueuedWorkANR", "hook finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
