/*
 * Account sign-in and cloud save of keyed game data.
 */
package com.weltaria.common.login;

public interface SyncInfoManager {
    /** -1 while signing in, 0 not signed in, 1 or 2 signed in, 3 playing as a guest. */
    int getLoginState();

    void login(ISyncInfoLoginCallback callback);

    void uploadInfo(String key, String value, ISyncInfoCallback callback);

    void downloadInfo(String key, String type, ISyncInfoCallback callback);

    void downloadInfo(String key, ISyncInfoCallback callback);
}
