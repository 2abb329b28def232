/*
 * Stand-in for the Volley fork's StringRequest: a GET, or a POST of getBody(), over
 * HttpURLConnection; the answer's body (UTF-8) goes to the listener, and any failure or non-2xx status to the error listener. The fork's own
 * transport encryption (useFrameworkEncryption) is not reproduced; the request is sent plain.
 */
package com.android.volley.toolbox;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class StringRequest {

    private final int method;

    private final String url;

    private final Response.Listener<String> listener;

    private final Response.ErrorListener errorListener;

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, listener, errorListener);
    }

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected boolean useFrameworkEncryption() {
        return false;
    }

    public byte[] getBody() {
        return null;
    }

    public void perform(Handler handler) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            byte[] body = method == Request.Method.POST ? getBody() : null;
            if (method == Request.Method.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body == null ? new byte[0] : body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // Always decodes as UTF-8, ignoring the Content-Type charset that stock Volley reads,
            // with its fallback to ISO-8859-1.
            final String text = new String(answer.toByteArray(), StandardCharsets.UTF_8);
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
