/*
 * Reports what happens to local notifications (set, tapped, notifications switched off) as
 * statistics events.
 */
package com.weltaria.localnotify;

import com.tallara.common.statistic.StatisticHelper;

import java.util.Collections;

/**
 * Each public method only picks the event name for one outcome and sends the same payload shape,
 * so another outcome needs just one more name passed to report.
 */
public class LocalNotifyStatisticUtil {

    public static void reportNotifySet(String notifyId) {
        report("local_notify_set", notifyId);
    }

    public static void reportNotifyClick(String notifyId) {
        report("local_notify_click", notifyId);
    }

    public static void reportNotifyIsOff(String notifyId) {
        report("local_notify_off", notifyId);
    }

    private static void report(String eventName, String notifyId) {
        // Every event carries a single field, notifyId, which ties it to one notification, and
        // every call passes new int[]{1} as the last argument.
        StatisticHelper.onNewEvent(eventName, Collections.singletonMap("notifyId", notifyId), new int[]{1});
    }
}
