/*
 * Shows short messages to the user, from any thread.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltaria.common.UserAppHelper;

public class ToastUtils {

    private static ToastUtils sInstance;

    public static synchronized ToastUtils getInstances() {
        if (sInstance == null) {
            sInstance = new ToastUtils();
        }
        return sInstance;
    }

    public void showToast(String msg) {
        // Always the short duration, and always with the application context.
        showToastInThread(UserAppHelper.curApp(), msg, false);
    }

    public void showToastInThread(final Context context, final String msg, final boolean isLong) {
        // Posting to the main looper lets any thread call this. Even on the main thread, the toast
        // appears only after the current work ends.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is held until this runs, so an activity passed in stays reachable
                // until then.
                Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
