/*
 * Reports an API ad's events: the ad's tracking map holds, under each event name, the URL or the
 * URLs to call, and each is requested once. Keys of the macros map found in a URL are replaced by
 * their values.
 */
package com.valdarix.api.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class TrackUtils {
    private final Context context;

    public TrackUtils(Context context) {
        this.context = context;
    }

    public void doTrack(Map<String, Object> trackMap, String event, Map<String, String> macros) {
        Object urls = trackMap.get(event);
        if (urls == null) {
            return;
        }
        for (Object each : urls instanceof Collection ? (Collection<?>) urls : Collections.singletonList(urls)) {
            String url = String.valueOf(each);
            if (macros != null) {
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    url = url.replace(macro.getKey(), macro.getValue());
                }
            }
            final String sent = url;
            VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(sent, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.LogD("API", "tracked " + event + ": " + sent);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.LogE("API", "track " + event + " failed: " + sent);
                }
            }));
        }
    }
}
