package com.tallara.feedback.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.utils.UserFeedbackUtils;

import backend.LocalBackend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAPINewTest {

    @AfterClass
    public static void stopBackend() {
        LocalBackend.stop();
    }

    @Test
    public void showFeedbackOpensThePageOfTheFeedbackHost() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserFeedbackUtils.showFeedback(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(FeedBackActNew.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("onlineUrl");
        assertTrue(url, url.startsWith("http://localhost:8765/FeedbackServer/feedback/new.do?"));
        assertEquals("Feedback", started.getStringExtra("title"));

        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, started).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void whatThePageSendsThroughTheBridgeReachesTheStatisticsBackend() throws Exception {
        LocalBackend.start("example/online_params.json");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserFeedbackUtils.showFeedback(game);
        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, shadowOf(game).getNextStartedActivity()).setup().get();
        Object bridge = shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("FeedBackAct");
        bridge.getClass().getMethod("onNewEvent", String.class, String.class).invoke(bridge, "feedback_sent", "{\"words\":12}");
        String held = "";
        for (int i = 0; i < 100 && !held.contains("feedback_sent"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + LocalBackend.PORT + "/statistics/event").openConnection();
            if (connection.getResponseCode() == 200) {
                try (InputStream in = connection.getInputStream()) {
                    held = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(held, held.contains("feedback_sent") && held.contains("\"words\":12"));
    }

    @Test
    public void tryAgainAfterANetworkErrorShowsThePageAndDropsTheErrorScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserFeedbackUtils.showFeedback(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, started).setup().get();
        View decor = page.getWindow().getDecorView();
        assertNull(findWebView(decor));
        View tryAgain = decor.findViewById(8);
        assertEquals("Try again", ((TextView) tryAgain).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        tryAgain.performClick();
        WebView webView = findWebView(decor);
        assertEquals(started.getStringExtra("onlineUrl"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertNull(decor.findViewById(8));
    }

    @Test
    public void evaluateOpensTheMarketOrSaysThereIsNone() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VALDARIXConfigure.goEvaluate(game);
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(game).getNextStartedActivity();
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=" + game.getPackageName()));

        shadowOf(game.getApplication()).checkActivities(true);
        VALDARIXConfigure.goEvaluate(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(com.weltaria.common.R.string.no_market_hint), ShadowToast.getTextOfLatestToast());
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
