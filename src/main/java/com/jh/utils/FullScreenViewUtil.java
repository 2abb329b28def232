/*
 * Lays a clear view over the whole activity while a full-screen ad that cannot close itself is
 * shown; a tap on it closes the ad.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts a transparent full-screen view over the activity's content while a full-screen ad that
 * cannot close itself is up; a tap removes the view and then tells the listener to close the ad.
 * Each getInstance call makes a new object, so removal finds the view by its tag in the window's
 * view tree rather than by a kept reference.
 */
public class FullScreenViewUtil {

    public interface OnTouchCloseAdListener {
        void onTouchCloseAd();
    }

    private final Context context;

    private FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public static FullScreenViewUtil getInstance(Context context) {
        return new FullScreenViewUtil(context);
    }

    public void addFullScreenView(final OnTouchCloseAdListener listener) {
        // Only an Activity can host the cover; any other context makes this a no-op, and no close
        // listener is ever called.
        if (!(context instanceof Activity)) {
            return;
        }
        View cover = new View(context);
        // The class object is the tag that removeFullScreenView searches for, which lets any
        // instance remove a cover another instance added.
        cover.setTag(FullScreenViewUtil.class);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover is removed before the listener runs, so the listener sees the activity
                // without it.
                removeFullScreenView();
                listener.onTouchCloseAd();
            }
        });
        ((Activity) context).addContentView(cover, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (!(context instanceof Activity)) {
            return;
        }
        View added = ((Activity) context).getWindow().getDecorView().findViewWithTag(FullScreenViewUtil.class);
        // findViewWithTag returns the first match, so if the view was added twice, one call
        // removes only one.
        if (added != null && added.getParent() instanceof ViewGroup) {
            ((ViewGroup) added.getParent()).removeView(added);
        }
    }
}
