/*
 * Stand-in for the Volley fork's StringRequest: a GET over HttpURLConnection whose body (UTF-8)
 * goes to the listener, and any failure or non-2xx status to the error listener. The fork's own
 * transport encryption (useFrameworkEncryption) is not reproduced; the request is sent plain.
 */
package com.android.volley.toolbox;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StringRequest {

    private final String url;

    private final Response.Listener<String> listener;

    private final Response.ErrorListener errorListener;

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected boolean useFrameworkEncryption() {
        return false;
    }

    public void perform(Handler handler) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(text);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    errorListener.onErrorResponse(new VolleyError(e.getMessage(), e));
                }
            });
        }
    }
}
