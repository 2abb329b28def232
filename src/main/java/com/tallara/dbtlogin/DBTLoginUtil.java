/*
 * Whether the sign-in service shows its own result message after a sign-in.
 */
package com.tallara.dbtlogin;

public class DBTLoginUtil {
    private static boolean showResult = true;

    public static void setShowResult(boolean show) {
        showResult = show;
    }

    public static boolean isShowResult() {
        return showResult;
    }
}
