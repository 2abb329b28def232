/*
 * Which of the given permissions the activity has not been granted.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /** The denied ones, in the given order; null when none is given. */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        if (permissions == null) {
            return null;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
