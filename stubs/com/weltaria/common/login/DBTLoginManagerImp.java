/*
 * Stand-in for the third-party sign-in service (WeChat, QQ, Twitter, Facebook), which is not
 * rebuilt here: every sign-in succeeds at once as this device's own account, whose id is the
 * device id, and shows a toast when DBTLoginUtil asks for a result message.
 */
package com.weltaria.common.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tallara.dbtlogin.DBTLoginUtil;
import com.weltaria.common.UserAppHelper;

public class DBTLoginManagerImp implements DBTLoginManager {

    @Override
    public void init() {
    }

    @Override
    public void login(final Activity activity, LoginConfigBean config, final LoginDelegate delegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserInfo user = new UserInfo();
                user.userId = "device-" + UserAppHelper.getDeviceId(false);
                user.userName = "Player";
                user.nickName = "Player";
                user.icon = "";
                if (DBTLoginUtil.isShowResult()) {
                    UserAppHelper.showToast(activity, "Signed in");
                }
                delegate.onLoginSuccess(user);
            }
        });
    }

    @Override
    public void switchLogin(Activity activity, LoginConfigBean config, LoginDelegate delegate) {
        login(activity, config, delegate);
    }
}
