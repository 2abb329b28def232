/*
 * The feedback page's WebView: JavaScript and DOM storage on, as the page's bridge needs.
 */
package com.tallara.feedback;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class FeedbackWebView extends WebView {

    public FeedbackWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
