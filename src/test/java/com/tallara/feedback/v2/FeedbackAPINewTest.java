/*
 * Robolectric tests of the feedback page. UserFeedbackUtils.showFeedback starts FeedBackActNew
 * with an online URL and a title, and the page loads that URL in a WebView. The page's JavaScript
 * bridge forwards events to statistics. Network or main-frame failures lead to a try-again screen,
 * the view with id 8, which a finished load removes. Other tests cover the offline fallback, the
 * always-online mode that waits for the online config's TermsServiceUrl, and the market shortcut.
 * The local backend is stopped once after all tests.
 */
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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdarix.common.VALDARIXConfigure;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.ReflectUtils;
import com.weltaria.common.utils.UserFeedbackUtils;

import backend.LocalBackend;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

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
        // showFeedback only starts the activity. The test builds that activity from the same
        // intent, so its extras are all that passes between the two.
        assertEquals(FeedBackActNew.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("onlineUrl");
        // The online URL is the feedback server's new.do page on the local backend, followed by
        // query parameters.
        assertTrue(url, url.startsWith("http://localhost:8765/FeedbackServer/feedback/new.do?"));
        assertEquals("Feedback", started.getStringExtra("title"));

        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, started).setup().get();
        WebView webView = findWebView(page.getWindow().getDecorView());
        // The WebView is found by walking the view tree, since the activity offers no other way to
        // reach it.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void whatThePageSendsThroughTheBridgeReachesTheStatisticsBackend() throws Exception {
        // This backend records the statistics events it receives and returns them at
        // /statistics/event, which the loop below polls.
        LocalBackend.start("example/online_params.json");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UserFeedbackUtils.showFeedback(game);
        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The bridge is registered under the name FeedBackAct. Its onNewEvent is called by
        // reflection with what a page script would pass: an event name and a JSON string.
        Object bridge = shadowOf(findWebView(page.getWindow().getDecorView())).getJavascriptInterface("FeedBackAct");
        bridge.getClass().getMethod("onNewEvent", String.class, String.class).invoke(bridge, "feedback_sent", "{\"words\":12}");
        String held = "";
        // Polls up to 100 times, 50 ms apart, idling the main looper so work posted by the bridge
        // can be sent; only a 200 answer is read.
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
        // Clearing the active network before the page is created makes it open straight onto the
        // try-again screen, with no WebView. The old network info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, started).setup().get();
        View decor = page.getWindow().getDecorView();
        assertNull(findWebView(decor));
        View tryAgain = decor.findViewById(8);
        assertEquals("Try again", ((TextView) tryAgain).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, the tap creates the WebView and loads the same online URL. The
        // error screen goes only when onPageFinished is called by hand, because Robolectric's
        // WebView loads nothing itself.
        tryAgain.performClick();
        WebView webView = findWebView(decor);
        assertEquals(started.getStringExtra("onlineUrl"), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertNull(decor.findViewById(8));
    }

    /**
     * Builds a minimal WebResourceRequest so onReceivedError can be called by hand; page sets
     * isForMainFrame, which the tests expect to decide whether an error counts.
     */
    private static WebResourceRequest request(final String url, final boolean page) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return page;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void onlyThePageItselfFailingFallsBackAndThenLeavesRoomForTryAgain() {
        String online = "http://localhost:8765/help/online", offline = "http://localhost:8765/help/offline";
        Intent intent = new Intent(UserApp.curApp(), FeedBackActNew.class).putExtra("onlineUrl", online).putExtra("offlineUrl", offline);
        FeedBackActNew page = Robolectric.buildActivity(FeedBackActNew.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        WebView webView = findWebView(decor);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A failing sub-resource, such as the icon, keeps the online page and shows no error
        // screen.
        client.onReceivedError(webView, request("http://localhost:8765/favicon.ico", false), null);
        assertEquals(online, shadowOf(webView).getLastLoadedUrl());
        assertNull(decor.findViewById(8));

        // A main-frame failure of the online URL loads the offline one. A failure of that one too
        // leads to the try-again screen.
        client.onReceivedError(webView, request(online, true), null);
        assertEquals(offline, shadowOf(webView).getLastLoadedUrl());
        client.onReceivedError(webView, request(offline, true), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The retry screen is the parent of the try-again view. After idling it must have a height
        // above zero, so it really takes up room.
        View retry = (View) decor.findViewById(8).getParent();
        assertTrue(retry.getHeight() > 0);
    }

    @Test
    public void alwaysOnlinePageLoadedOnceItsConfigArrivesDropsTheTryAgainScreen() throws Exception {
        Path params = Files.createTempFile("params", ".json");
        Files.write(params, "{\"TermsServiceUrl\":\"http://localhost:8765/terms\"}".getBytes(StandardCharsets.UTF_8));
        LocalBackend.start(params.toString());
        // The app has just started: its online config has not arrived yet.
        ReflectUtils agent = ReflectUtils.reflect(DBTOnlineConfigAgent.class.getName());
        // Clearing the agent's singleton by reflection makes the next init start with no fetched
        // config, as at app start. The finally block clears it again and restores the example
        // params for the other tests.
        agent.field("instance", null);
        try {
            DBTOnlineConfigAgent.init(UserApp.curApp());
            Intent intent = new Intent(UserApp.curApp(), FeedBackActNew.class).putExtra("alwaysOnlineMode", true);
            View decor = Robolectric.buildActivity(FeedBackActNew.class, intent).setup().get().getWindow().getDecorView();
            // Until the config arrives, the always-online page shows only the try-again screen.
            assertTrue(decor.findViewById(8) != null);

            // Forcing a fetch brings in TermsServiceUrl. The loop then waits, up to 100 times 25
            // ms, for the page to create its WebView.
            DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately();
            WebView webView = null;
            for (int i = 0; i < 100 && webView == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                webView = findWebView(decor);
            }
            assertEquals("http://localhost:8765/terms", shadowOf(webView).getLastLoadedUrl());
            shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost:8765/terms");
            assertNull(decor.findViewById(8));
        } finally {
            agent.field("instance", null);
            LocalBackend.start("example/online_params.json");
        }
    }

    @Test
    public void evaluateOpensTheMarketOrSaysThereIsNone() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VALDARIXConfigure.goEvaluate(game);
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(game).getNextStartedActivity();
        // The market intent is recorded by Robolectric, and its data is the market details address
        // for this package.
        assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id=" + game.getPackageName()));

        // checkActivities(true) makes starting an activity that nothing handles fail, as on a
        // device with no market app. goEvaluate then shows the no_market_hint toast instead.
        shadowOf(game.getApplication()).checkActivities(true);
        VALDARIXConfigure.goEvaluate(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(com.weltaria.common.R.string.no_market_hint), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that returns the first WebView, or null when there is none. The tests use
     * this to tell the page apart from the error screen.
     */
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
