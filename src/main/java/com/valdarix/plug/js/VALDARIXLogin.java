/*
 * Sign-in and cloud save of the JS game through the SyncInfoManager: sign-in results go to
 * onLoginSuccessCallback (1 signed in, 2 another account or device) or onLoginFaildCallback
 * (3 guest); uploads and downloads of one key answer through onUpInfoCallback and
 * onDownInfoCallback with their code (1 done, 0 failed, 2 sign in again, 3 guest).
 */
package com.valdarix.plug.js;

import android.app.Activity;

import com.weltaria.common.UserApp;
import com.weltaria.common.login.ISyncInfoCallback;
import com.weltaria.common.login.ISyncInfoLoginCallback;
import com.weltaria.common.login.SyncInfoManager;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.DBTClient;

import org.json.JSONException;
import org.json.JSONObject;

public class VALDARIXLogin {
    private static final String TAG = "VALDARIXLogin";
    private static final VALDARIXLogin instance = new VALDARIXLogin();

    public static VALDARIXLogin getInstance() {
        return instance;
    }

    public void init() {
        DBTClient.registerManager(SyncInfoManager.class, SyncInfoManager.class.getName() + "Imp");
    }

    private SyncInfoManager sync() {
        return DBTClient.getManager(SyncInfoManager.class);
    }

    public void dbtLogin(Activity activity) {
        sync().login(new ISyncInfoLoginCallback() {
            @Override
            public void onSuccess(int code, UserInfo user) {
                JSONObject answer = json("code", code);
                if (user != null) {
                    put(answer, "userId", user.userId);
                    put(answer, "nickName", user.nickName);
                    put(answer, "icon", user.icon);
                }
                if (code == 1 || code == 2) {
                    VALDARIXPlug.onLoginSuccessCallback(answer.toString());
                } else {
                    VALDARIXPlug.onLoginFaildCallback(answer.toString());
                }
            }
        });
    }

    /** Saves the game's data (portrait) in the cloud under the key uid. */
    public void upDateInfo(String uid, String portrait) {
        sync().uploadInfo(uid, portrait, new ISyncInfoCallback() {
            @Override
            public void onSuccess(int code, String key, String info) {
                VALDARIXPlug.onUpInfoCallback(put(json("code", code), "key", key).toString());
            }
        });
    }

    public void downDateInfo(String uid) {
        sync().downloadInfo(uid, new ISyncInfoCallback() {
            @Override
            public void onSuccess(int code, String key, String info) {
                VALDARIXPlug.onDownInfoCallback(put(put(json("code", code), "key", key), "info", info).toString());
            }
        });
    }

    /** The sign-in service has no sign-out; the game is told the state it stays in. */
    public void loginOff() {
        VALDARIXPlug.loginOffCallBack(json("state", sync().getLoginState()).toString());
    }

    public void clearDataSuccess() {
        UserApp.LogD(TAG, "the game cleared its local data");
    }

    private static JSONObject json(String key, Object value) {
        return put(new JSONObject(), key, value);
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            return json;
        }
    }
}
