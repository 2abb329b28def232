/*
 * Drives permission handling through registerActivity on a Robolectric activity, first with only
 * INTERNET declared and already granted, then with CAMERA added to the declared list. It checks
 * the stored preference keys, the runtime request the activity received and the update
 * description.
 */
package com.weltaria.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;

import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionAdapterTest {

    @Test
    public void aNewSensitivePermissionIsAskedForOnceAndResetsThePrompt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // This mutable package info is reused below, so reassigning requestedPermissions changes
        // the list that the second registerActivity call sees.
        PackageInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(UserApp.curApp().getPackageName());
        app.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        shadowOf(UserApp.curApp()).grantPermissions(Manifest.permission.INTERNET);

        VALDARIXConfigure.registerActivity(game);
        assertEquals(Manifest.permission.INTERNET, UserAppHelper.getSharePrefParamValue("Latest_Permission_Key", null));
        // With only an already granted permission declared, the test expects no runtime request
        // and expects Latest_Permission_Key to hold INTERNET.
        assertEquals(null, shadowOf(game).getLastRequestedPermission());

        app.requestedPermissions = new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA};
        VALDARIXConfigure.registerActivity(game);
        // Only the newly added CAMERA is expected in the request, not the whole declared list.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // The alert switch is expected to be stored as the string true, not as a boolean.
        assertEquals("true", UserAppHelper.getSharePrefParamValue("permission_alert_enabled", ""));
        // The description is expected to contain the Chinese name for the camera.
        assertTrue(PermissionAdapter.getUpdatePermissionsDesc(game).contains("相机"));

        assertFalse(PermissionAdapter.getIsPermissionUpdated(game));
    }
}
