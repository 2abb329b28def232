/*
 * Toutiao (Ocean Engine) analytics: reports the user's registration.
 */
package com.weltaria.common.managers;

public interface ToutiaoAnalyticsManager {
    void setRegister(String method, boolean success);
}
