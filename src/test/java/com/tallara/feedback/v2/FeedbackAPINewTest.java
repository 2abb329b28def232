package com.tallara.feedback.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.weltaria.common.utils.UserFeedbackUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAPINewTest {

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
