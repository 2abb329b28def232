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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EligibleAgeHelperTest {

    @Test
    public void alertShowsTheAssetNoticeWithTheDefaultLevelAndReportsItsDismissal() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] dismissed = {false};
        EligibleAgeHelper.showEligibleAgeAlert(act, () -> dismissed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String text = allText(popup.getContentView());
        assertTrue(text, text.contains("players aged 8 and over"));
        assertFalse(text, text.contains("_age_"));
        popup.dismiss();
        assertTrue(dismissed[0]);
    }

    @Test
    public void underAgeLevelIsTheDefaultWithoutAValidOnlineLevel() {
        assertEquals(8, EligibleAgeHelper.getUnderAgeLimitLevelStatic());
    }

    private static String allText(View view) {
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
