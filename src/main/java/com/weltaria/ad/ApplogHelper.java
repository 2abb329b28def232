/*
 * Event-logging methods here all do nothing; getInstance loads com.weltaria.ad.AppLogManager by
 * reflection, calls its static no-argument getInstance and casts the result to ApplogHelper.
 */
package com.weltaria.ad;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;

public class ApplogHelper {
    
    public void initApplog(Context context, String appID) {
    }
    public void setUserId(String id) {
    }
    public void registerPay(String s) {
    }
    public void keyBehaviors(String name) {
    }
    public void testEvents() {
    }
    public void onEventNextDayStart(final Context context) {}
    public void onEventOnLineTimeNum(int finishGameTime) {}

    public void onEvent(String eventName, Map<String, Object> params) {}

    /**
     * If the class is absent or the lookup, call or cast throws, it prints the stack trace and
     * returns a fresh no-op ApplogHelper on each call. A null result from the reflected call is
     * returned as null.
     */
    public static ApplogHelper getInstance()  {
        String className = "com.weltaria.ad.AppLogManager";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod("getInstance");
            return (ApplogHelper) method.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return new ApplogHelper();
        }
    }

    public void eventPayPurchase(String productName, String orderId, String bundleName, int code, String unity, boolean success, float orderAmount) {}

}
