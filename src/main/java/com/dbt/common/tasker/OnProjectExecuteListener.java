/* Told as a task project runs. */
package com.dbt.common.tasker;

public interface OnProjectExecuteListener {
    void onProjectStart();

    void onTaskFinish(String taskName);

    void onProjectFinish();
}
