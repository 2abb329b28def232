/*
 * Remote config of the push/analytics service: a value by key.
 */
package com.weltaria.common.managers;

public interface FireconfigManager {
    String getFireConfigValue(String key);
}
