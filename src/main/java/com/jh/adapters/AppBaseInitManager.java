/*
 * Starts a network's SDK once: the ids come as "FIRSTID,SECONDID"; callers that ask while it
 * starts wait for the result, callers after a success are told at once, and a failure lets the
 * next caller try again.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards one start-up of a network SDK behind this object's lock. initSDK queues the listener, and
 * only the first caller while idle splits the ids and calls initPlatforSDK. The subclass must end
 * each start by calling OnInitSuccess or OnInitFaile; those drain the queue and tell every waiting
 * listener. Until one of them runs, initing stays true and later listeners only queue.
 */
public abstract class AppBaseInitManager {

    public interface OnInitListener {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    protected String TAG = "AppBaseInitManager ";
    protected String FIRSTID = "";
    protected String SECONDID = "";
    protected String initErrorMsg = "";
    private boolean init;
    private boolean initing;
    private final List<OnInitListener> waiting = new ArrayList<>();

    protected abstract void initPlatforSDK(Context ctx);

    public void updatePrivacyStates() {
    }

    public synchronized boolean isInit() {
        return init;
    }

    public void initSDK(Context ctx, String ids, OnInitListener listener) {
        synchronized (this) {
            if (init) {
                if (listener != null) {
                    // Told "" rather than the result of the first start.
                    listener.onInitSucceed("");
                }
                return;
            }
            if (listener != null) {
                waiting.add(listener);
            }
            // A start is already running, so this listener waits in the queue for its outcome.
            if (initing) {
                return;
            }
            initing = true;
            // "123,abc" gives FIRSTID 123 and SECONDID abc. "123" leaves SECONDID as "", and a
            // null ids leaves both empty.
            String[] parts = ids == null ? new String[0] : ids.split(",");
            FIRSTID = parts.length > 0 ? parts[0] : "";
            SECONDID = parts.length > 1 ? parts[1] : "";
        }
        // Read outside the lock, after this caller set it. An empty first id fails the whole queue
        // at once without touching the SDK.
        if (TextUtils.isEmpty(FIRSTID)) {
            OnInitFaile("no app id");
            return;
        }
        initPlatforSDK(ctx);
    }

    protected void OnInitSuccess(Object result) {
        List<OnInitListener> told;
        synchronized (this) {
            // Marked done before anyone is told, so a listener that calls initSDK again is
            // answered at once.
            init = true;
            initing = false;
            told = new ArrayList<>(waiting);
            waiting.clear();
        }
        log("init success");
        // Runs before the listeners hear of success, so they see privacy states already applied.
        updatePrivacyStates();
        // Listeners are told outside the lock, so a slow listener does not hold up other callers.
        for (OnInitListener listener : told) {
            listener.onInitSucceed(result);
        }
    }

    protected void OnInitFaile(Object error) {
        List<OnInitListener> told;
        synchronized (this) {
            // init stays false, so the next initSDK starts over with the ids it is given.
            initing = false;
            told = new ArrayList<>(waiting);
            waiting.clear();
        }
        // The log shows initErrorMsg, which subclasses set, while listeners get the error object
        // passed in.
        log("init failed: " + initErrorMsg);
        for (OnInitListener listener : told) {
            listener.onInitFail(error);
        }
    }

    protected void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
