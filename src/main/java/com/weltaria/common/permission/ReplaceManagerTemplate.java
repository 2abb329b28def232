/*
 * The permissions that the app's manifest asks for.
 */
package com.weltaria.common.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserAppHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class ReplaceManagerTemplate {
    /**
     * Created eagerly and holds no state; each call reads the manifest again.
     */
    private static final ReplaceManagerTemplate instance = new ReplaceManagerTemplate();

    public static ReplaceManagerTemplate getInstance() {
        return instance;
    }

    public Set<String> getPermissions() {
        // The LinkedHashSet keeps the manifest's order and drops repeated entries.
        Set<String> permissions = new LinkedHashSet<>();
        try {
            PackageInfo info = UserAppHelper.curApp().getPackageManager()
                    .getPackageInfo(UserAppHelper.curApp().getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for none, which leaves the set
            // empty.
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the set returned is empty.
            return permissions;
        }
        return permissions;
    }
}
