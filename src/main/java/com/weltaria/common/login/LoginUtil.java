/*
 * Which sign-in the app offers: the "AppLoginType" constant, 0 when it is not set.
 */
package com.weltaria.common.login;

import android.content.Context;

import com.weltaria.common.ConstantReader;

public class LoginUtil {
    public static int getAppLoginType(Context context) {
        return ConstantReader.getAdsContantValueInt("AppLoginType", 0);
    }
}
