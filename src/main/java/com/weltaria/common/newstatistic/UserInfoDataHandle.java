/*
 * Saves user-info records in a queue per token (SharedPreferences, so they outlive the process)
 * and sends them to the statistics host that NetHost holds (POST /statistics/userinfo). A real-time
 * record is sent at once, others after the send interval; a failed send is tried again after that
 * interval, up to the retry count. Sent records leave the queue.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.common.common.net.NetHost;
import com.weltaria.common.newstatistic.utils.HttpService;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.RemoteService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoDataHandle {
    private static final String TAG = "NDStatistic.UserInfoDataHandle";
    /**
     * Handles are keyed by the Context object, so distinct Contexts get distinct handles that
     * still open the same preferences file.
     */
    private static final Map<Context, UserInfoDataHandle> sInstances = new HashMap<>();
    /**
     * A single thread, shared by all handles, runs sends one at a time in submission order.
     */
    private static final ExecutorService sSender = Executors.newSingleThreadExecutor();
    /**
     * Each token is a key whose value is a JSON array string; every read-modify-write of it is
     * done under a lock on this object.
     */
    private final SharedPreferences mQueue;
    /**
     * The delayed runnables fire on the main looper but only hand the send to sSender.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UserInfoDataHandle(Context context) {
        mQueue = context.getSharedPreferences("com.tallara.nduserinfo.queue", Context.MODE_PRIVATE);
    }

    public static UserInfoDataHandle getInstance(Context context) {
        synchronized (sInstances) {
            UserInfoDataHandle handle = sInstances.get(context);
            if (handle == null) {
                handle = new UserInfoDataHandle(context);
                sInstances.put(context, handle);
            }
            return handle;
        }
    }

    /**
     * failures starts at 0 and a retry is scheduled while it is below 3: one first try plus up to
     * three retries a minute apart, after which the records stay in the queue until the next save
     * or flush.
     */
    protected int getFailRetryCount() {
        return 3;
    }

    /**
     * 60 * 1000 ms is one minute.
     */
    protected int getSendInterval() {
        return 60 * 1000;
    }

    protected boolean canUploadJudgement() {
        return false;
    }

    protected void canUploadAccepted() {
    }

    protected RemoteService getPoster() {
        return new HttpService();
    }

    void saveUserData(JSONObject userInfo, String token, boolean realTime) {
        synchronized (mQueue) {
            // commit() writes synchronously, so the record is stored before any send is scheduled.
            mQueue.edit().putString(token, readQueue(token).put(userInfo).toString()).commit();
        }
        if (realTime) {
            flush(token);
        } else {
            // Each non-real-time save schedules its own delayed send; the first one to run sends
            // everything queued, and later ones find an empty queue and return.
            sendLater(token, 0);
        }
    }

    void flush(String token) {
        send(token, 0);
    }

    /** Lets a send that has started finish before the process ends. */
    static void quitSafely() {
        // shutdown() accepts no new tasks but lets queued ones run, and awaitTermination waits at
        // most 3 seconds for them.
        sSender.shutdown();
        try {
            sSender.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the interrupt is not lost.
            Thread.currentThread().interrupt();
        }
    }

    private JSONArray readQueue(String token) {
        try {
            // A missing key reads as "[]", and unparsable text becomes an empty array, so a
            // corrupt queue is treated as empty.
            return new JSONArray(mQueue.getString(token, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private void sendLater(final String token, final int failures) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(token, failures);
            }
        }, getSendInterval());
    }

    private void send(final String token, final int failures) {
        sSender.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray records;
                // A snapshot is taken under the lock and the request runs outside it, so saves are
                // not blocked during the network call.
                synchronized (mQueue) {
                    records = readQueue(token);
                }
                if (records.length() == 0) {
                    return;
                }
                try {
                    String url = NetHost.getInstance().getBizHost("statistics") + "/statistics/userinfo";
                    getPoster().performRequest(url, new JSONObject().put("token", token).put("data", records).toString());
                    NDLog.i(TAG, records.length() + " user info record(s) sent");
                    synchronized (mQueue) {
                        JSONArray left = new JSONArray();
                        JSONArray queue = readQueue(token);
                        // Records saved while the request was in flight were appended after the
                        // snapshot, so only the first records.length() entries are dropped; with 3
                        // sent and a queue of 5, indices 3 and 4 are kept.
                        for (int i = records.length(); i < queue.length(); i++) {
                            left.put(queue.get(i));
                        }
                        mQueue.edit().putString(token, left.toString()).commit();
                    }
                } catch (Exception e) {
                    NDLog.e(TAG, "user info not sent (" + e.getMessage() + ")");
                    // On any exception the queue is left as it was and the whole queue is sent
                    // again on the retry.
                    if (failures < getFailRetryCount()) {
                        sendLater(token, failures + 1);
                    }
                }
            }
        });
    }
}
