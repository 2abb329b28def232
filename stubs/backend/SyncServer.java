/*
 * The account sync part of the local backend stand-in (POST /sync/login, /sync/upload,
 * /sync/download). A sign-in with a third-party openId gets that account's user id (a new one the
 * first time); a sign-in by user id keeps it. Each sign-in starts a new session token; uploads and
 * downloads with an older token get code -100. changeDevice is 1 when the account was last signed
 * in on another device, fsLogin 1 while it has no cloud data.
 */
package backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class SyncServer {
    private static final Map<String, String> userByOpenId = new HashMap<>();
    private static final Map<String, String> tokenByUser = new HashMap<>();
    private static final Map<String, String> deviceByUser = new HashMap<>();
    private static final Map<String, JSONObject> dataByUser = new HashMap<>();

    /** Forgets every account, as a server that held them in memory does when it starts anew. */
    static synchronized void clear() {
        userByOpenId.clear();
        tokenByUser.clear();
        deviceByUser.clear();
        dataByUser.clear();
    }

    static synchronized String answer(String path, String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String userId = request.optString("userId");
        if (path.endsWith("/login")) {
            String openId = request.optString("openId");
            if (!openId.isEmpty()) {
                if (!userByOpenId.containsKey(openId)) {
                    userByOpenId.put(openId, "u" + (userByOpenId.size() + 1));
                }
                userId = userByOpenId.get(openId);
            }
            if (userId.isEmpty()) {
                return "{\"code\":-3,\"msg\":\"no account\"}";
            }
            String token = UUID.randomUUID().toString();
            tokenByUser.put(userId, token);
            String lastDevice = deviceByUser.put(userId, request.optString("deviceId"));
            JSONObject user = new JSONObject().put("userId", userId).put("token", token)
                    .put("nickName", request.optString("nickName", "Player")).put("icon", request.optString("icon"))
                    .put("changeDevice", lastDevice != null && !lastDevice.equals(request.optString("deviceId")) ? 1 : 0)
                    .put("fsLogin", dataByUser.containsKey(userId) ? 0 : 1);
            return new JSONObject().put("code", 0).put("userInfo", user).toString();
        }
        if (!request.optString("token").equals(tokenByUser.get(userId))) {
            return "{\"code\":-100,\"msg\":\"signed in elsewhere\"}";
        }
        String key = request.optString("key");
        if (path.endsWith("/upload")) {
            if (!dataByUser.containsKey(userId)) {
                dataByUser.put(userId, new JSONObject());
            }
            dataByUser.get(userId).put(key, request.optString("info"));
            return "{\"code\":0}";
        }
        JSONObject kvmap = new JSONObject();
        JSONObject data = dataByUser.get(userId);
        if (data != null && data.has(key)) {
            kvmap.put(key, data.get(key));
        }
        return new JSONObject().put("code", 0).put("kvmap", kvmap).toString();
    }
}
