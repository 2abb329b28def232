/*
 * Device facts that the ad adapters check before loading.
 */
package com.jh.adapters;

import android.os.Build;

public class AdmobManager {
    private static final AdmobManager instance = new AdmobManager();

    public static AdmobManager getInstance() {
        return instance;
    }

    public boolean isUnderAndroid6() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }
}
