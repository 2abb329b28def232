/*
 * What NDUserInfoSDK offers its callers: stop collecting, record the current user info, and send
 * what is queued.
 */
package com.weltaria.common.newstatistic;

public interface NDUserInfoAPI {
    void stop();

    void flushCurrentUserInfo();

    void flush();
}
