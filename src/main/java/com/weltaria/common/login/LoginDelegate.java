/*
 * Told how a third-party sign-in ended.
 */
package com.weltaria.common.login;

public interface LoginDelegate {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String errorMsg);
}
