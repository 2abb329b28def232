/*
 * Ad reports to the ads host that NetHost holds: each is a query string (slot, network, report
 * type and values) POSTed to /ads/report together with the app's ad id and package.
 */
package com.jh.sdk;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetHost;
import com.jh.utils.DAULogger;
import com.tallara.common.statistic.StatisticFilter;
import com.weltaria.common.UserAppHelper;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds ad report bodies and POSTs them to the ads host that NetHost gives, at /ads/report.
 * getParam turns a map into a query string, getGameParam adds the game's user properties from
 * StatisticFilter, and reportSever appends the app id and package before sending. The one shared
 * instance holds no state, so calls need no order.
 */
public class DAUConstant {
    private static final DAUConstant instance = new DAUConstant();

    public static DAUConstant getInstance() {
        return instance;
    }

    /** key=value pairs joined with "&", values URL-encoded. */
    public String getParam(Map<String, Object> values) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys go in as they are and only values are encoded; {slot=3, net=a b} gives
            // "slot=3&net=a%20b", in the map's iteration order, and an empty map gives "".
            query.append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return query.toString();
    }

    /** The game's user properties as "&key=value" pairs. */
    public String getGameParam() {
        Map<String, Object> game = StatisticFilter.getInstance().getGameProperties();
        // The leading "&" lets the result be appended straight after getParam's output; with no
        // properties nothing is added.
        return game.isEmpty() ? "" : "&" + getParam(game);
    }

    public void reportSever(String param) {
        // appId is encoded but the package name is not; an empty param makes the body start with
        // "&appId=".
        final String body = param + "&appId=" + Uri.encode(DAUAdzManager.getInstance().appId)
                + "&pkg=" + UserAppHelper.curApp().getPackageName();
        String url = NetHost.getInstance().getBizHost("ads") + "/ads/report";
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DAULogger.LogDByDebug("ad report sent: " + body);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed report is only logged; nothing is queued again here.
                        DAULogger.LogE("ad report not sent: " + error.getMessage());
                    }
                }) {
            @Override
            public byte[] getBody() {
                // The body is the prepared query string as UTF-8 bytes, sent instead of Volley's
                // form parameters.
                return body.getBytes(StandardCharsets.UTF_8);
            }
        });
    }
}
