/*
 * The sync server's answer to a sign-in or an upload.
 */
package com.weltaria.syncInfo;

import com.tallara.dbtpay.DBTNetResultBean;

public class DBTSyncInfoLoginResponse extends DBTNetResultBean {
    private SyncInfoUserInfo userInfo;

    public SyncInfoUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return "DBTSyncInfoLoginResponse{code=" + code + ", userInfo=" + userInfo + "}";
    }
}
