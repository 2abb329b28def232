/*
 * The result of a sign-in: 1 signed in, 2 signed in to another account or device, 3 guest.
 */
package com.weltaria.common.login;

public interface ISyncInfoLoginCallback {
    void onSuccess(int code, UserInfo userInfo);
}
