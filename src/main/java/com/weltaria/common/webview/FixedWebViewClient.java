/*
 * The WebViewClient that the library's web pages extend.
 */
package com.weltaria.common.webview;

import android.webkit.WebViewClient;

public class FixedWebViewClient extends WebViewClient {
}
