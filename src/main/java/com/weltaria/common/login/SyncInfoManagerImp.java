/*
 * Implements SyncInfoManager by logging each call under tag "DBT-SyncInfoManager" with an "imp-"
 * prefix, then forwarding it with its callback to the DBTSyncInfoUtil singleton.
 */
package com.weltaria.common.login;

import com.weltaria.common.UserApp;
import com.weltaria.syncInfo.DBTSyncInfoUtil;

public class SyncInfoManagerImp implements SyncInfoManager {
    @Override
    public int getLoginState() {
        log("getLoginState");
        return DBTSyncInfoUtil.getInstance().getLoginState();
    }

    @Override
    public void login(ISyncInfoLoginCallback callback) {
        log("login");
        DBTSyncInfoUtil.getInstance().login(callback);
    }

    @Override
    public void uploadInfo(String key, String value, ISyncInfoCallback callback) {
        // Both the key and the full value are written to the debug log.
        log("uploadInfo---key:" + key + ",value:" + value);
        DBTSyncInfoUtil.getInstance().uploadInfo(key, value, callback);
    }

    @Override
    public void downloadInfo(String key, String type, ISyncInfoCallback callback) {

    }

    @Override
    public void downloadInfo(String key, ISyncInfoCallback callback) {
        // This overload forwards only the key; the overload that takes a type is the one with an
        // empty body.
        log("downloadInfo---key:" + key);
        DBTSyncInfoUtil.getInstance().downloadInfo(key, callback);
    }

    private void log(String msg) {
        UserApp.LogD("DBT-SyncInfoManager", "imp-" + msg);
    }
}
