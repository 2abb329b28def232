/*
 * Whether the tasker writes its own log lines.
 */
package com.dbt.common.tasker;

public class TaskerConfig {
    private static boolean loggable = true;

    public static void setLoggable(boolean loggable) {
        TaskerConfig.loggable = loggable;
    }

    static boolean isLoggable() {
        return loggable;
    }
}
