/*
 * The app id and key of one sign-in platform.
 */
package com.weltaria.common.login;

public class DBTLoginShareConfig {
    private final String appId;
    private final String appKey;

    public DBTLoginShareConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
