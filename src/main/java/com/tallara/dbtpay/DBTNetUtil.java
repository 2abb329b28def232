/*
 * Posts a request bean as JSON to baseUrl + action and reads the answer into the given result
 * type; an answer with a non-zero code, an unreadable answer or a network error reaches onFailed.
 */
package com.tallara.dbtpay;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.weltaria.common.UserAppHelper;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * Serializes a request bean with Gson, POSTs it to baseUrl joined to action, and parses the
 * response into the caller's result type. A parsed result with code 0 reaches onSuccess; bad JSON,
 * an empty answer, a non-zero code or a network error reach onFailed. Volley delivers each
 * callback on the main thread.
 */
public class DBTNetUtil {

    public static <T extends DBTNetResultBean> void post(Object requestBean, String baseUrl, String action, final Type type, final DBTNetCallback<T> callback) {
        final Gson gson = new Gson();
        // The body is built once, at call time, so changes to requestBean after this call do not
        // change what is sent.
        final byte[] body = gson.toJson(requestBean).getBytes(StandardCharsets.UTF_8);
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(new StringRequest(Request.Method.POST, baseUrl + action,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        T result;
                        try {
                            // Gson's parse errors are runtime exceptions, so a non-JSON answer
                            // falls into the catch and reports "-1".
                            result = gson.fromJson(response, type);
                        } catch (RuntimeException e) {
                            callback.onFailed("-1", "unreadable answer: " + response);
                            return;
                        }
                        // An empty response parses to null and is reported as "-1" with "empty
                        // answer"; a result with code 5 reports "5" with its msg.
                        if (result == null || !result.isSuccess()) {
                            callback.onFailed(result == null ? "-1" : String.valueOf(result.code), result == null ? "empty answer" : result.msg);
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf turns a missing error message into "null", so onFailed
                        // never gets a null message.
                        callback.onFailed("-1", String.valueOf(error.getMessage()));
                    }
                }) {
            @Override
            public byte[] getBody() {
                return body;
            }
        });
    }
}
