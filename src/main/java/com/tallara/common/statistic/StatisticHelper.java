/*
 * Sends an event, with its JSON params and the numbers of the statistics platforms it is meant
 * for, to the "statistics" host that NetHost holds (POST /statistics/event). An only-once event is
 * sent the first time alone (kept in the app's preferences); a duration event carries the
 * milliseconds between its start and its end.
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

import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends statistics events as JSON to the "statistics" host that NetHost gives, at
 * /statistics/event. Every path ends in the String overload of onNewEvent, which builds the body
 * {"event", "params", "platforms"} and queues a Volley POST. The only-once flag lives in the app's
 * shared preferences, and duration start times live in a static map keyed by event name until
 * their end call.
 */
public class StatisticHelper {

    private static final String TAG = "StatisticHelper";

    /**
     * Platform list that helper-made events (only-once and duration) are sent to.
     */
    private static final int[] GAME_PLATFORMS = {1};

    /**
     * Starts by event name; a second start before the end overwrites the first time.
     */
    private static final Map<String, Long> durationStarts = new HashMap<>();

    public static void onNewEvent(String eventName, Map<String, ?> params, int[] platforms) {
        // The map becomes JSON text here and is parsed back to an object in the String overload.
        onNewEvent(eventName, new JSONObject(params).toString(), platforms);
    }

    public static void onEventOnlyOnce(String eventName, Map<String, ?> params) {
        String key = "statistic_once_" + eventName;
        // The flag is written before sending, so a later call skips the event even if this send
        // fails.
        if (!"1".equals(UserAppHelper.getSharePrefParamValue(key, ""))) {
            UserAppHelper.setSharePrefParamValue(key, "1");
            onNewEvent(eventName, params, GAME_PLATFORMS);
        }
    }

    public static synchronized void onEventDurationStart(String eventName) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // measured span stays right.
        durationStarts.put(eventName, SystemClock.elapsedRealtime());
    }

    /** An end without a start sends nothing. */
    public static synchronized void onEventDurationEnd(String eventName) {
        Long start = durationStarts.remove(eventName);
        if (start != null) {
            Map<String, Object> params = new HashMap<>();
            // A start at 10000 ms and an end at 12500 ms send duration 2500.
            params.put("duration", SystemClock.elapsedRealtime() - start);
            onNewEvent(eventName, params, GAME_PLATFORMS);
        }
    }

    public static void onNewEvent(String eventName, String eventParams, int[] platforms) {
        final String report;
        try {
            JSONArray platformList = new JSONArray();
            for (int platform : platforms) {
                platformList.put(platform);
            }
            // eventParams must be JSON object text; anything else throws, is logged, and nothing
            // is sent. With platforms {1} the body reads
            // {"event":name,"params":{...},"platforms":[1]}.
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
                        // Failures are only logged; the event is not kept for a later retry.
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
