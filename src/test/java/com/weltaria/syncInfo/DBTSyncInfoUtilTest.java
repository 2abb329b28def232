/*
 * Runs sign-in, cloud-save upload and download, and a session takeover from another device through
 * SyncInfoManagerImp against the local backend's /sync endpoints. Each callback appends
 * "code:value" to results, and await polls the main looper until that many entries have arrived.
 * The takeover posts a sign-in for the same user from a second device id straight to the backend,
 * which issues a new token, so the app's next download uses a stale one.
 */
package com.weltaria.syncInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.valdarix.adjh.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.SyncInfoManagerImp;
import com.weltaria.common.utils.ReflectUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DBTSyncInfoUtilTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    /**
     * An instance field, so it starts empty in each test, since JUnit creates a new test instance
     * for each test method.
     */
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start("example/online_params.json");
    }

    /**
     * Waits at most about 3 s (100 rounds of 30 ms) and returns without failing; the asserts after
     * it report a timeout.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && results.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void signInThenCloudSaveAndASessionTakenOverElsewhere() throws Exception {
        // As at a first start: no sign-in of an earlier test is remembered.
        ReflectUtils.reflect(DBTSyncInfoUtil.class.getName()).field("instance", null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserAppHelper.getInstance().setMainAct(game);
        SyncInfoManagerImp sync = new SyncInfoManagerImp();

        sync.login((code, user) -> results.add(code + ":" + user.userId));
        await(1);
        // Callback code 1 is expected on success, although the backend answers code 0; u1 is the
        // id the backend gives to the first openId it sees after it starts.
        assertEquals("1:u1", results.get(0));
        assertEquals(1, sync.getLoginState());

        sync.uploadInfo("save", "level 5", (code, key, info) -> results.add(code + ":" + key));
        await(2);
        sync.downloadInfo("save", (code, key, info) -> results.add(code + ":" + info));
        await(3);
        // Upload reports the key and download reports the stored info, so the three callbacks read
        // in this order.
        assertEquals("[1:u1, 1:save, 1:level 5]", results.toString());

        // A second client signs in as u1 from device other; the backend replaces u1's token, so
        // the token the app holds no longer matches.
        HttpURLConnection other = (HttpURLConnection) new URL("http://localhost:8765/sync/login").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write("{\"userId\":\"u1\",\"deviceId\":\"other\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());
        // Kept so that the loop below can wait until a newer dialog, the conflict dialog, is the
        // latest one.
        Dialog signedIn = ShadowDialog.getLatestDialog();
        sync.downloadInfo("save", (code, key, info) -> results.add(code + ":" + info));
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == signedIn; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog conflict = ShadowDialog.getLatestDialog();
        // Confirming the conflict dialog is expected to answer the pending download with code 2
        // and empty info, and to sign the app out, giving login state 0.
        conflict.findViewById(R.id.dbtsyncinfo_continue_ok).performClick();
        assertEquals("2:", results.get(3));
        assertEquals(0, sync.getLoginState());
    }
}
