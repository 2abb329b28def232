/*
 * Keeps named performance traces, keyed by event id, in one lazily created process-wide instance.
 * startTrace reuses or creates the DBTTrace for an id and starts it. stopTrace stops that trace
 * and removes it from the map. Calls must pair start then stop for the same id, and a stop with no
 * started trace only logs a hint.
 */
package com.weltaria.common.performance;

import com.weltaria.common.UserAppHelper;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class DBTPerformanceManager {
    /**
     * Volatile so that the double-checked locking in instance() hands other threads a fully
     * constructed object.
     */
    private static volatile DBTPerformanceManager instance;

    // 自定义性能检测过程
    private ConcurrentHashMap<String, DBTTrace> traceCache;

    public static DBTPerformanceManager instance() {
        if (null == instance) {
            synchronized (DBTPerformanceManager.class) {
                if (null == instance) {
                    instance = new DBTPerformanceManager();
                }
            }
        }
        return instance;
    }

    public DBTPerformanceManager() {
        traceCache = new ConcurrentHashMap<>();
    }

    /**
     * A second start for an id that is still running reuses the same trace object rather than
     * creating another.
     */
    public void startTrace(String eventId) {
        log("开始性能检测eventId：" + eventId);
        DBTTrace trace = getTraceByEventId(eventId);
        trace.start();
    }

    public void stopTrace(String eventId) {
        log("结束性能检测eventId：" + eventId);
        if (traceCache == null || traceCache.get(eventId) == null) {
            log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
            return;
        }
        traceCache.get(eventId).stop();
        // Removing the trace after stopping means the next startTrace for this id builds a new
        // one.
        traceCache.remove(eventId);
    }

    private DBTTrace getTraceByEventId(String eventId) {
        if (traceCache == null) {
            traceCache = new ConcurrentHashMap<>();
        }
        DBTTrace trace = traceCache.get(eventId);
        if (trace == null) {
            trace = newTrace(eventId);
            traceCache.put(eventId, trace);
        }
        return trace;
    }

    private DBTTrace newTrace(String eventId) {
        return new DBTTrace(eventId);
    }

    public static void log(String s) {
        UserAppHelper.LogD("DBT-Performance", s);
    }
}
