/*
 * Sends an event, with its JSON params and the numbers of the statistics platforms it is meant
 * for, to the "statistics" host that NetHost holds (POST /statistics/event).
 */
package com.tallara.common.statistic;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetHost;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticHelper {

    private static final String TAG = "StatisticHelper";

    public static void onNewEvent(String eventName, String eventParams, int[] platforms) {
        final String report;
        try {
            JSONArray platformList = new JSONArray();
            for (int platform : platforms) {
                platformList.put(platform);
            }
            report = new JSONObject().put("event", eventName).put("params", new JSONObject(eventParams))
                    .put("platforms", platformList).toString();
        } catch (Exception e) {
            DBTLogger.LogE(TAG, "event " + eventName + " not sent: " + e.getMessage());
            return;
        }
        String url = NetHost.getInstance().getBizHost("statistics") + "/statistics/event";
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DBTLogger.LogD(TAG, "event sent: " + report);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DBTLogger.LogE(TAG, "event not sent: " + error.getMessage());
                    }
                }) {
            @Override
            public byte[] getBody() {
                return report.getBytes(StandardCharsets.UTF_8);
            }
        });
    }
}
