/*
 * Holds the message that the app was opened with (such as a tapped local notification's params),
 * for the game to take.
 */
package com.weltaria.common.utils;

public class GlobalInfoUtils {
    private static final GlobalInfoUtils sInstance = new GlobalInfoUtils();
    private String globeIntent;

    public static GlobalInfoUtils getInstance() {
        return sInstance;
    }

    public synchronized void setGlobeIntent(String message) {
        globeIntent = message;
    }

    public synchronized String getGlobeIntent() {
        return globeIntent;
    }
}
