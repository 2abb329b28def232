/*
 * The third-party sign-in service; its implementation is registered by the name
 * "com.weltaria.common.login.DBTLoginManagerImp".
 */
package com.weltaria.common.login;

import android.app.Activity;

public interface DBTLoginManager {
    void init();

    void login(Activity activity, LoginConfigBean config, LoginDelegate delegate);

    void switchLogin(Activity activity, LoginConfigBean config, LoginDelegate delegate);
}
