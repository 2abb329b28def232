/*
 * Checks that the application built from the manifest is the UserApp instance that both static
 * accessors return, that a manager can be looked up from the client, and that settings written
 * through one SharedPreferencesUtil overload are read back through the other.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAppTest {

    @Test
    public void appStartsFromManifestAndHandsOutItsManagers() {
        UserApp app = (UserApp) RuntimeEnvironment.getApplication();
        assertSame(app, UserApp.curApp());
        assertSame(app, UserAppHelper.curApp());
        assertNotNull(DBTClient.getManager(BuglyManager.class));
    }

    @Test
    public void settingsRoundTrip() {
        // Each value is written with one overload (with or without a context) and read with the
        // other, showing both use the same store.
        SharedPreferencesUtil.getInstance().setString("k", "v");
        SharedPreferencesUtil.getInstance().setInt(UserApp.curApp(), "n", 7);
        assertEquals("v", SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "k", null));
        assertEquals(7, SharedPreferencesUtil.getInstance().getInt("n", 0));
    }
}
