/*
 * One performance trace: the time between start and stop, written to the performance log.
 */
package com.weltaria.common.performance;

import android.os.SystemClock;

public class DBTTrace {

    private final String eventId;

    private long startedAt;

    public DBTTrace(String eventId) {
        this.eventId = eventId;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        DBTPerformanceManager.log("eventId：" + eventId + " 耗时ms：" + (SystemClock.elapsedRealtime() - startedAt));
    }
}
