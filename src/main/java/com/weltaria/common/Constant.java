/*
 * App-wide constants of the common code. This library is linked into a game as an SDK.
 */
package com.weltaria.common;

public class Constant {
    public static AppType sAppType = AppType.SDK;
}
