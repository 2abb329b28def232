/*
 * Whether the activity's screen has a cutout (notch), read from its window insets when asked.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class NotchInScreen {
    public final boolean hasNotchInScreen;

    private NotchInScreen(boolean hasNotch) {
        hasNotchInScreen = hasNotch;
    }

    /**
     * Builds a new object on each call; nothing is cached.
     */
    public static NotchInScreen getInstance(Context context) {
        boolean notch = false;
        // Below API 28, or for a context that is not an Activity, the result is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            // The root insets are null until the decor view is attached to a window, for example
            // during onCreate, and then no notch is reported.
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            notch = insets != null && insets.getDisplayCutout() != null;
        }
        return new NotchInScreen(notch);
    }
}
