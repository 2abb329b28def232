/*
 * What kind of app hosts the common code; its name goes into keys and file names.
 */
package com.weltaria.common;

public enum AppType {
    SDK("sdk"),
    GAME("game");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
