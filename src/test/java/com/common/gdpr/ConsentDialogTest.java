/*
 * Robolectric tests of the consent dialog shown by VALDARIXConfigure.showGDPRDialogInGame. The SIM
 * country picks between the EEA form, which has two tick boxes and a detail page, and a plain
 * notice. Each test taps views by id and then checks the confirm button, the first result the
 * listener got and what GDPRHelper then allows; results read code/requestCode/msg.
 */
package com.common.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.GDPRHelper;
import com.valdarix.adjh.R;
import com.valdarix.common.VALDARIXConfigure;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentDialogTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own activity and an empty
     * results list.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    private Dialog showIn(String country) {
        // The country is set before the dialog is shown, because the tests expect both the dialog
        // and isLocationInEea to follow it.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
        VALDARIXConfigure.showGDPRDialogInGame(game, (code, requestCode, msg) -> results.add(code + "/" + requestCode + "/" + msg));
        // The call does not return the dialog, so the latest one Robolectric saw shown is used.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void inTheEeaBothChoicesMustBeTickedBeforeConfirm() {
        Dialog dialog = showIn("de");
        assertTrue(VALDARIXConfigure.isLocationInEea());
        View confirm = dialog.findViewById(R.id.confirmBtn);
        assertFalse(confirm.isEnabled());
        click(dialog, R.id.check1);
        // One tick is not enough; confirm is enabled only once both boxes are ticked.
        assertFalse(confirm.isEnabled());
        click(dialog, R.id.check2);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertFalse(dialog.isShowing());
        // Full consent on the first page reports request code 110 and allows personal ads.
        assertEquals("0/110/{\"privacy\":true,\"collection\":true}", results.get(0));
        assertTrue(GDPRHelper.getInstance().isAllowShowPersonalAds(game));
    }

    @Test
    public void detailPageSavesPrivacyWithoutDataCollection() {
        Dialog dialog = showIn("fr");
        click(dialog, R.id.checkMoreBtn);
        // The second tap on checkMoreBtn leads to the detail page. There, a tap on check2 ends
        // with privacy kept, collection off, request code 100 and no personal ads.
        click(dialog, R.id.checkMoreBtn);
        click(dialog, R.id.check2);
        click(dialog, R.id.confirmBtn);
        assertEquals("0/100/{\"privacy\":true,\"collection\":false}", results.get(0));
        assertFalse(GDPRHelper.getInstance().isAllowShowPersonalAds(game));
    }

    @Test
    public void detailPageLinkOpensThePrivacyPageInTheGame() {
        Dialog dialog = showIn("de");
        click(dialog, R.id.checkMoreBtn);
        click(dialog, R.id.checkMoreBtn);
        TextView bottom = dialog.findViewById(R.id.checkBottomMsg);
        Spanned text = (Spanned) bottom.getText();
        // A tap on the link runs the first clickable span there, as LinkMovementMethod does.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(bottom);
        // Idling the main looper runs what the click posted. No activity is started; instead the
        // policy opens in a dialog whose content is a WebView.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/privacy/policy"));
    }

    @Test
    public void outsideTheEeaANoticeIsAcceptedByConfirm() {
        Dialog dialog = showIn("us");
        assertFalse(VALDARIXConfigure.isLocationInEea());
        // Outside the EEA there is no detail button and confirm needs no ticks. It reports the
        // same result as full consent in the EEA.
        assertEquals(View.GONE, dialog.findViewById(R.id.checkMoreBtn).getVisibility());
        click(dialog, R.id.confirmBtn);
        assertEquals("0/110/{\"privacy\":true,\"collection\":true}", results.get(0));
    }
}
