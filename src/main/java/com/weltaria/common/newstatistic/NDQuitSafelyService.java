/*
 * Started once per Context: when the process ends, it waits briefly for a user-info send that
 * is under way, so the record is not sent twice or half.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

public class NDQuitSafelyService {
    private static NDQuitSafelyService sInstance;
    private boolean mStarted;

    public static synchronized NDQuitSafelyService getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NDQuitSafelyService();
        }
        return sInstance;
    }

    public synchronized void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                UserInfoDataHandle.quitSafely();
            }
        }));
    }
}
