/*
 * Tests statistics reporting through the local backend, which keeps posted bodies and returns them
 * on a GET to the same path. awaitPosted polls that path, idling the main looper each round, until
 * the body contains some text. The tests check the user-info record built from an app start, a
 * record sent from an SDK built by hand, and that an event marked once-only is sent only the first
 * time.
 */
package com.weltaria.common.newstatistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import backend.LocalBackend;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NDUserInfoAgentTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        LocalBackend.start("example/online_params.json");
    }

    /** Waits, idling the main looper, until the backend holds a body at path that contains text. */
    static String awaitPosted(String path, String text) throws Exception {
        String body = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8765" + path).openConnection();
            // A non-200 answer means nothing is held yet, so polling continues.
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (body.contains(text)) {
                    return body;
                }
            }
            // Up to 100 rounds, about 5 s of sleep in all.
            Thread.sleep(50);
        }
        // When the text never appears, the last body, or null, is returned, so the caller's
        // assertion or JSON parsing fails.
        return body;
    }

    @Test
    public void userInfoFromAppStartReachesTheStatisticsHost() throws Exception {
        NDUserInfoAgent.getInstance().setUserProperty("level", "12");
        NDUserInfoAgent.getInstance().flushCurrentUserInfo(true);
        JSONObject sent = new JSONObject(awaitPosted("/statistics/userinfo", "level"));
        // The token sent is the app's package name.
        assertEquals(UserApp.curApp().getPackageName(), sent.getString("token"));
        JSONObject record = sent.getJSONArray("data").getJSONObject(0);
        assertEquals("12", record.getJSONObject("properties").getString("level"));
        // The record carries os_version as well as the property set by the test.
        assertTrue(record.getJSONObject("properties").has("os_version"));
        assertEquals(1, record.getInt("report_type"));
        assertNotNull(record.getString("_uuid"));
    }

    @Test
    public void recordWithoutTrackerStillCarriesStoredProperties() throws Exception {
        // The SDK is built directly from the config, not taken from the agent.
        NDUserInfoSDK sdk = new NDUserInfoSDK(NDUserInfoConfig.getInstance(UserApp.curApp()));
        // A super property set on the SDK appears in the flushed record's properties.
        sdk.setSuperProperties(new JSONObject().put("stage", 4));
        sdk.flushCurrentUserInfo(true);
        String body = awaitPosted("/statistics/userinfo", "stage");
        assertEquals(4, new JSONObject(body).getJSONArray("data").getJSONObject(0).getJSONObject("properties").getInt("stage"));
    }

    @Test
    public void onlyOnceEventIsSentTheFirstTimeAlone() throws Exception {
        StatisticHelper.onEventOnlyOnce("first_open", Collections.singletonMap("label", "a"));
        assertTrue(awaitPosted("/statistics/event", "first_open").contains("first_open"));
        StatisticHelper.onNewEvent("other", Collections.singletonMap("label", "b"), new int[]{1});
        assertTrue(awaitPosted("/statistics/event", "other").contains("other"));
        // A second once-only call for first_open.
        StatisticHelper.onEventOnlyOnce("first_open", Collections.singletonMap("label", "c"));
        Thread.sleep(300);
        // After 300 ms for a possible post, the body still names the other event, showing
        // first_open was not sent again.
        assertTrue(awaitPosted("/statistics/event", "other").contains("\"other\""));
    }
}
