/*
 * The result of a cloud upload or download of one key: 1 done, 0 failed, 2 sign in again, 3 guest.
 */
package com.weltaria.common.login;

public interface ISyncInfoCallback {
    void onSuccess(int code, String key, String info);
}
