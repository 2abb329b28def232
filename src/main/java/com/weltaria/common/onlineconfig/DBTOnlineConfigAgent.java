/*
 * Online params: a JSON object of string values fetched from the "config" host that NetHost
 * holds, kept in shared preferences so the last fetched params answer until a new fetch lands.
 * A key that the params lack reads as "".
 */
package com.weltaria.common.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.net.NetHost;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

public class DBTOnlineConfigAgent {

    private static final String TAG = "DBTOnlineConfigAgent";

    private static final String PREF_KEY = "DBT_ONLINE_CONFIG_PARAMS";

    private static DBTOnlineConfigAgent instance;

    private final Context context;

    /**
     * A fetched object replaces the params as a whole; keys that only the old object had are gone
     * afterwards.
     */
    private JSONObject params;

    /**
     * Set only when a fetch in this process returned a non-empty object. Params loaded from
     * preferences at start do not count.
     */
    private boolean hasFetchedNewConfigAtLaunch;

    /**
     * True from the moment updateOnlineConfig queues a request until one of its two listeners
     * runs.
     */
    private boolean requesting;

    private DBTOnlineConfigAgent(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // An empty or unparsable stored text gives an empty object, so every key reads "" until a
        // fetch lands.
        params = parse(SharedPreferencesUtil.getInstance().getString(this.context, PREF_KEY, ""));
    }

    /**
     * Only the first call uses its context; later calls return the same instance and ignore the
     * argument.
     */
    public static synchronized DBTOnlineConfigAgent init(Context context) {
        if (instance == null) {
            instance = new DBTOnlineConfigAgent(context);
        }
        return instance;
    }

    public static DBTOnlineConfigAgent instance() {
        // Creates the instance from the current app when init was not called first.
        return init(UserAppHelper.curApp());
    }

    public static String getConfigParams(String key) {
        // A value that is present but not a string comes back as its text form, so 5 gives "5".
        return instance().params.optString(key, "");
    }

    public boolean getHasFetchedNewConfigAtLaunch() {
        return hasFetchedNewConfigAtLaunch;
    }

    /**
     * Starts a new fetch unless one is still running; true when one was started.
     */
    public synchronized boolean restartNewOnlineConfigImmediately() {
        if (requesting) {
            return false;
        }
        // updateOnlineConfig itself does not check requesting; only this method skips a call while
        // a fetch runs.
        updateOnlineConfig();
        return true;
    }

    public synchronized void updateOnlineConfig() {
        // The app key is appended as the only query parameter, as it stands.
        String url = NetHost.getInstance().getBizHost("config") + "/config/params?appkey=" + UserAppHelper.getUmengAppKey();
        requesting = true;
        VolleySingleton.getInstance(context).addToRequestQueue(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject fetched = parse(response);
                // Locking on the instance pairs with the synchronized methods, so requesting and
                // params change together.
                synchronized (DBTOnlineConfigAgent.this) {
                    requesting = false;
                    // An empty or non-JSON answer parses to {}. It keeps the old params and stored
                    // text, but requesting is still cleared.
                    if (fetched.length() > 0) {
                        params = fetched;
                        hasFetchedNewConfigAtLaunch = true;
                        // The raw answer is saved, so the next launch's constructor parses it
                        // again.
                        SharedPreferencesUtil.getInstance().setString(context, PREF_KEY, response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Clearing requesting on failure lets a later restart fetch again.
                DBTLogger.LogE(TAG, "online config request failed: " + error.getMessage());
                synchronized (DBTOnlineConfigAgent.this) {
                    requesting = false;
                }
            }
        }));
    }

    /**
     * Never returns null; any parse exception gives an empty object.
     */
    private static JSONObject parse(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                DBTLogger.LogE(TAG, "online config is not JSON: " + e.getMessage());
            }
        }
        return new JSONObject();
    }
}
