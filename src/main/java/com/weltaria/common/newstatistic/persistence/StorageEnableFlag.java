/*
 * The SDK's enable flag, kept in the token's SharedPreferences file; enabled until stop() is
 * called.
 */
package com.weltaria.common.newstatistic.persistence;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/**
 * A Future is taken rather than the preferences themselves, so every get and put blocks until the
 * preferences file has loaded.
 */
public class StorageEnableFlag {
    private static final String KEY = "enable_flag";
    private final Future<SharedPreferences> mPreferences;

    public StorageEnableFlag(Future<SharedPreferences> preferences) {
        mPreferences = preferences;
    }

    public boolean get() {
        try {
            // A flag that was never written reads as enabled.
            return mPreferences.get().getBoolean(KEY, true);
        } catch (Exception e) {
            e.printStackTrace();
            // When the preferences cannot be reached (the Future fails or is interrupted), the
            // flag also reads as enabled.
            return true;
        }
    }

    public void put(boolean enabled) {
        try {
            // apply() changes the value in memory at once and writes the file later. A failure
            // here is only printed, so the caller is not told that the put was lost.
            mPreferences.get().edit().putBoolean(KEY, enabled).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
