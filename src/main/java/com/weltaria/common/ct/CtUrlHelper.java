/*
 * Looks up the app's string resources by name; "" when the name has no string.
 */
package com.weltaria.common.ct;

import android.content.Context;

public class CtUrlHelper {

    public static String getAndroidResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
