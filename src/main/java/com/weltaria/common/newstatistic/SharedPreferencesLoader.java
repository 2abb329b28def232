/*
 * Opens SharedPreferences files off the calling thread; callers get a Future and block on it only
 * when they first read.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class SharedPreferencesLoader {
    private final ExecutorService mLoader = Executors.newSingleThreadExecutor();

    Future<SharedPreferences> loadPreferences(final Context context, final String name) {
        return mLoader.submit(new Callable<SharedPreferences>() {
            @Override
            public SharedPreferences call() {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        });
    }
}
