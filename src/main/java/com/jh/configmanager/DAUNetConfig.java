/*
 * The ad config from the network: GET <ads host>/ads/config, in the same form as the local one;
 * a readable answer replaces the slots that DAUAdzManager holds.
 */
package com.jh.configmanager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetHost;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

/**
 * Holds no state; each call to reSetRequestQueue queues one new request on the shared Volley
 * queue.
 */
public class DAUNetConfig {

    public void reSetRequestQueue(Context context) {
        // The host comes from NetHost under the key "ads", and the path is appended to it.
        String url = NetHost.getInstance().getBizHost("ads") + "/ads/config";
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // parse logs and returns null for text Gson cannot read, so a bad answer
                        // leaves the slots DAUAdzManager already holds as they were.
                        DAULocalConfig config = DAULocalConfig.parse(response);
                        if (config != null) {
                            DAUAdzManager.getInstance().setConfig(config);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch is only logged; nothing here retries, and the current
                        // slot config stays in use.
                        DAULogger.LogE("ad config not fetched: " + error.getMessage());
                    }
                }));
    }
}
