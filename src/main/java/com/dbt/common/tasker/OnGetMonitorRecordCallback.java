/* Told what each task and the whole project took, in milliseconds. */
package com.dbt.common.tasker;

import java.util.Map;

public interface OnGetMonitorRecordCallback {
    void onGetTaskExecuteRecord(Map<String, Long> taskExecuteRecord);

    void onGetProjectExecuteTime(long executeTime);
}
