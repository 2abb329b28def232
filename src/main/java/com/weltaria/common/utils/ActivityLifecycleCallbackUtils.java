/*
 * Keeps the app's live activities in the order they were created, so that the code can reach the
 * top activity and all of them.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleCallbackUtils implements Application.ActivityLifecycleCallbacks {

    private static ActivityLifecycleCallbackUtils sInstance;

    /**
     * Oldest first and newest last. An activity stays listed until it is destroyed, so stopped
     * ones remain. getActivitiesList hands out this same list, so callers see later changes.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityLifecycleCallbackUtils getInstance(Context context) {
        if (sInstance == null) {
            // Activities created before this registration are never added.
            sInstance = new ActivityLifecycleCallbackUtils();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public List<Activity> getActivitiesList() {
        return mActivities;
    }

    public Activity getTopAct() {
        // The newest created activity still alive, not necessarily the one in front; null when
        // none is tracked.
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Lifecycle callbacks arrive on the main thread, which is where the list changes.
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that was never added changes nothing.
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
