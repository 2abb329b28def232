/*
 * ToutiaoAnalyticsManager without the Toutiao analytics service (an outside service that is not
 * part of this build): the registration report is written to the log.
 */
package com.weltaria.common.managers;

import com.weltaria.common.utils.DBTLogger;

public class ToutiaoAnalyticsManagerImp implements ToutiaoAnalyticsManager {
    @Override
    public void setRegister(String method, boolean success) {
        DBTLogger.LogD("DBT-Toutiao", "setRegister method:" + method + " success:" + success);
    }
}
