/*
 * Requests to the sync server (the "sync" host that NetHost holds): sign in with a user id and/or
 * a third-party account, upload one key's value, download one key's value. Uploads and downloads
 * carry the session token; the server answers -100 when it belongs to an older session.
 */
package com.weltaria.syncInfo;

import com.common.common.net.NetHost;
import com.tallara.dbtpay.DBTNetResultBean;
import com.tallara.dbtpay.DBTNetUtil;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.net.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request is a map of fields sent through post. post checks the network first and hands every
 * answer back with a key: "login" for sign-in, and the data key for upload and download. The
 * callback can thus tell which request answered.
 */
public class DBTSyncInfoNetUtil {

    public static void login(String userId, UserInfo thirdUser, DBTNetCallback<DBTSyncInfoLoginResponse> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("userId", userId);
        request.put("deviceId", UserAppHelper.getDeviceId(false));
        // Without a third-party account only userId and deviceId are sent. With one, its id goes
        // as openId, together with its nickname and icon.
        if (thirdUser != null) {
            request.put("openId", thirdUser.userId);
            request.put("nickName", thirdUser.nickName);
            request.put("icon", thirdUser.icon);
        }
        post("/sync/login", "login", request, DBTSyncInfoLoginResponse.class, callback);
    }

    public static void uploadInfo(String token, String userId, String key, String info, DBTNetCallback<DBTSyncInfoLoginResponse> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("token", token);
        request.put("userId", userId);
        request.put("key", key);
        request.put("info", info);
        // An upload is answered with the same response type as a sign-in.
        post("/sync/upload", key, request, DBTSyncInfoLoginResponse.class, callback);
    }

    public static void downloadInfo(String token, String userId, String key, DBTNetCallback<DBTSyncInfoDownloadResponse> callback) {
        Map<String, Object> request = new HashMap<>();
        request.put("token", token);
        request.put("userId", userId);
        request.put("key", key);
        post("/sync/download", key, request, DBTSyncInfoDownloadResponse.class, callback);
    }

    private static <T extends DBTNetResultBean> void post(String action, final String key, Map<String, Object> request,
                                                          Class<T> type, final DBTNetCallback<T> callback) {
        if (!NetUtil.isConnect(UserAppHelper.curApp())) {
            // With no network nothing is sent, and the callback runs at once on the calling thread
            // with NET_ERR.
            callback.onFailed(key, ErrorCode.NET_ERR.code, "no network");
            return;
        }
        DBTNetUtil.post(request, NetHost.getInstance().getBizHost("sync"), action, type, new com.tallara.dbtpay.DBTNetCallback<T>() {
            @Override
            public void onSuccess(T response) {
                callback.onSuccess(key, response);
            }

            @Override
            public void onFailed(String errorCode, String msg) {
                // The transport's "-1" is the same code as NET_ERR, so it is mapped to SERVER_ERR.
                // Callers therefore see "-1" only when there was no network, and every other code
                // passes through unchanged.
                callback.onFailed(key, "-1".equals(errorCode) ? ErrorCode.SERVER_ERR.code : errorCode, msg);
            }
        });
    }
}
