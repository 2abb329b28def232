/*
 * The RemoteService the app hands to NDUserInfoAgent: a plain JSON POST over HttpURLConnection.
 */
package com.weltaria.common.newstatistic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpService implements RemoteService {
    @Override
    public String performRequest(String endpointUrl, String body) throws IOException {
        // openConnection does not connect yet. The settings below must come before
        // getOutputStream, which starts the request.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpointUrl).openConnection();
        try {
            // Each limit is 15 s, for connecting and for each wait on a read. A timeout surfaces
            // as an IOException from this method.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Writing a body with the default method makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 throws, other 2xx codes such as 204 included. The message names
            // the status and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + endpointUrl);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // Copies up to 1024 bytes at a time until read reports the end of the stream with
                // -1.
                for (int count; (count = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, count);
                }
                // The answer is decoded as UTF-8 whatever charset the response declares.
                return answer.toString("UTF-8");
            }
        } finally {
            // Runs on success and after any exception, so the connection is released on both
            // paths.
            connection.disconnect();
        }
    }
}
