/*
 * Stand-in for the Volley fork's shared queue: requests run one at a time on a background thread
 * and their listeners are called on the main looper.
 */
package com.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolleySingleton {

    private static VolleySingleton instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public void addToRequestQueue(final StringRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.perform(mainHandler);
            }
        });
    }
}
