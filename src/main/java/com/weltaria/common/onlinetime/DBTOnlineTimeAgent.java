/*
 * Server time and the game's live time. The server's clock comes from the "time" host that NetHost
 * holds ({"time": epoch ms, "offset": ms east of UTC of the server's zone}); afterwards it is the
 * local clock moved by the difference seen on receipt, and 0 until a first answer lands. Live
 * time is the seconds that an activity of the app has been in front, summed in shared preferences.
 */
package com.weltaria.common.onlinetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetHost;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class DBTOnlineTimeAgent implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "DBTOnlineTimeAgent";

    private static final String LIVE_TIME_KEY = "DBT_LIVE_TIME";

    private static DBTOnlineTimeAgent instance;

    /**
     * The three server fields are volatile because they are written by the response listener and
     * read from any thread.
     */
    private volatile boolean hasServerTime;

    /**
     * The server's ms minus the local ms at receipt. A server time of 1,000,500 against a local
     * 1,000,000 gives 500, and later readings add 500 to the local clock.
     */
    private volatile long serverDelta;

    /**
     * Added to the UTC-based server time to give the wall clock of the server's zone, such as
     * 28,800,000 for UTC+8.
     */
    private volatile long serverZoneOffset;

    /**
     * The elapsedRealtime of the last resume; 0 means there is no running span to count.
     */
    private long resumedAt;

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null) {
            instance = new DBTOnlineTimeAgent();
            // Live time counts only resumes after this registration, so the first instance() call
            // should come early.
            UserAppHelper.curApp().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void fetchServerTime() {
        String url = NetHost.getInstance().getBizHost("time") + "/time";
        VolleySingleton.getInstance(UserAppHelper.curApp()).addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing or non-numeric "time" throws, keeping any earlier delta. A missing
                    // "offset" gives 0.
                    serverDelta = json.getLong("time") - System.currentTimeMillis();
                    serverZoneOffset = json.optLong("offset", 0);
                    // Written after the delta and offset, so a reader that sees true also sees
                    // both.
                    hasServerTime = true;
                } catch (Exception e) {
                    DBTLogger.LogE(TAG, "server time is not readable: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DBTLogger.LogE(TAG, "server time request failed: " + error.getMessage());
            }
        }));
    }

    public long getServerTime() {
        // Built on the local clock, so a change to the device time after receipt shifts the result
        // by the same amount.
        return hasServerTime ? System.currentTimeMillis() + serverDelta : 0;
    }

    public long getServerTimeByServerTimeZone() {
        // Before a first answer this gives 0, not the offset alone.
        return hasServerTime ? getServerTime() + serverZoneOffset : 0;
    }

    public String getLiveTimeSp() {
        return SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), LIVE_TIME_KEY, "0");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // elapsedRealtime ignores changes to the device clock, so a clock change while resumed
        // does not skew the span. One field serves all activities.
        resumedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause with no recorded resume adds nothing, for example when the callbacks were
        // registered while an activity was already resumed.
        if (resumedAt == 0) {
            return;
        }
        // Whole seconds only: 2,999 ms adds 2, and the remainder is lost.
        long seconds = (SystemClock.elapsedRealtime() - resumedAt) / 1000;
        // Cleared before storing, so a second pause cannot count the same span twice.
        resumedAt = 0;
        // Read as text and parsed; an absent key reads "0", so the first span starts from zero.
        long total = Long.parseLong(getLiveTimeSp()) + seconds;
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), LIVE_TIME_KEY, String.valueOf(total));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
