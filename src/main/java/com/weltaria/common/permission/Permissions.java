/*
 * The permissions that the app asks for, as an array.
 */
package com.weltaria.common.permission;

import java.util.Set;

public class Permissions {
    public static String[] getPermissions() {
        Set<String> permissions = ReplaceManagerTemplate.getInstance().getPermissions();
        return permissions.toArray(new String[0]);
    }
}
