/*
 * Tests the age-appropriateness notice. One test shows the popup on a plain activity and checks
 * that its text comes from the asset with the default age and that dismissing it runs the given
 * callback. Another serves chosen online params from a temporary file through the local backend,
 * refetches the online config until the new value arrives, and checks which level the helper then
 * returns. The config agent singleton is cleared and the example params are restored afterwards,
 * and the backend is stopped when the class ends.
 */
package com.weltaria.common.eligibleage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.LocalBackend;

import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.OnlineConfigUtils;
import com.weltaria.common.utils.ReflectUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EligibleAgeHelperTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void alertShowsTheAssetNoticeWithTheDefaultLevelAndReportsItsDismissal() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the dismissal.
        final boolean[] dismissed = {false};
        EligibleAgeHelper.showEligibleAgeAlert(act, () -> dismissed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String text = allText(popup.getContentView());
        // The default level puts age 8 into the text.
        assertTrue(text, text.contains("players aged 8 and over"));
        // No "_age_" placeholder may be left unreplaced.
        assertFalse(text, text.contains("_age_"));
        popup.dismiss();
        // The callback runs when the popup is dismissed.
        assertTrue(dismissed[0]);
    }

    /** The level once the app has fetched these online params from the local backend. */
    private static int levelWithOnlineParams(String params) throws Exception {
        // Each call writes its own temporary params file for the backend to serve.
        Path file = Files.createTempFile("params", ".json");
        Files.write(file, params.getBytes(StandardCharsets.UTF_8));
        LocalBackend.start(file.toString());
        String wanted = new JSONObject(params).getString("underage_limit_level");
        for (int i = 0; i < 100 && !wanted.equals(OnlineConfigUtils.getOnlineConfigParams("underage_limit_level")); i++) {
            // The agent is told to refetch each round; up to 100 rounds of 50 ms plus a looper
            // idle.
            DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(wanted, OnlineConfigUtils.getOnlineConfigParams("underage_limit_level"));
        // The raw online value is checked first, then the level the helper derives from it.
        return EligibleAgeHelper.getUnderAgeLimitLevelStatic();
    }

    @Test
    public void onlineLevelCountsOnlyWhenItIsAKnownLevel() throws Exception {
        try {
            // Level 0 sets no age in the text, and the notice still shows.
            assertEquals(0, levelWithOnlineParams("{\"underage_limit_level\":\"0\"}"));
            Activity act = Robolectric.buildActivity(Activity.class).setup().get();
            EligibleAgeHelper.showEligibleAgeAlert(act);
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
            assertTrue(popup != null && allText(popup.getContentView()).contains("Age-appropriateness notice"));
            assertEquals(12, levelWithOnlineParams("{\"underage_limit_level\":\"12\"}"));
            // 10 is not accepted, so the level falls back to 8; 12 is taken as it stands.
            assertEquals(8, levelWithOnlineParams("{\"underage_limit_level\":\"10\"}"));
        } finally {
            // Later tests start with the agent an app start makes, not one holding these params.
            ReflectUtils.reflect(DBTOnlineConfigAgent.class.getName()).field("instance", null);
            LocalBackend.start("example/online_params.json");
        }
    }

    private static String allText(View view) {
        // A TextView yields its own text; a group yields its children's text, each followed by a
        // newline; any other view yields an empty string.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i))).append('\n');
            }
        }
        return sb.toString();
    }
}
