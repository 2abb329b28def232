/*
 * Checks that DownLoadUtils.downloadAPK asks the system to install the app. Before the call the
 * APK is set up at its download file name, with a shared preference of value 1 under that name. It
 * also checks that the package-added broadcast that follows is tracked as download_install.
 * doTrack is overridden so it only records event names.
 */
package com.valdarix.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.weltaria.common.UserApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilsTest {

    @Test
    public void downloadedAppIsInstalledAndItsInstallIsTracked() throws Exception {
        UserApp app = UserApp.curApp();
        // The APK that aapt built for this project stands for the downloaded app.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game.apk");
        apk.getParentFile().mkdirs();
        // Copied over any file an earlier run left, so an existing file does not stop the test.
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        UserApp.setSharePrefParamValue(app, "game.apk", "1");
        final List<String> tracked = new ArrayList<>();
        TrackUtils track = new TrackUtils(app) {
            @Override
            public void doTrack(Map<String, Object> trackMap, String event, Map<String, String> macros) {
                tracked.add(event);
            }
        };
        ResponseData ad = new ResponseData("com.example.game", Collections.<String, Object>emptyMap(), "game.apk");
        new DownLoadUtils(app, "http://localhost:8765/game.apk", ad, track).downloadAPK();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The install request comes back as the next started activity, typed as an Android package
        // archive.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // The broadcast names this app's own package. The looper is idled so the receiver runs,
        // and exactly one tracked event is expected.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("download_install"), tracked);
    }
}
