/*
 * Base of the rewarded video adapters (see DAUSlotAdapter): the notify calls that the network's
 * callbacks make move the state, send the reports and tell the controller, on the main thread.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

/**
 * Of the notify methods declared here, each posts one callback through tell, so the controller
 * hears nothing while coreListener is null; only the started and closed notices change mState, and
 * only the started, click and completed notices send a report.
 */
public abstract class DAUVideoAdapter extends DAUSlotAdapter {
    /**
     * Set once in the constructor and may be null, in which case tell drops every callback instead
     * of posting it.
     */
    protected final DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig platConfig, DAUVideoCoreListener listener) {
        super(ctx, config, platConfig);
        this.coreListener = listener;
    }

    @Override
    void tellLoaded() {
        // Reached from notifyRequestAdSuccess after the state is STATE_SUCCESS and the report is
        // sent, so onVideoAdLoaded runs later on the main thread and sees the state already moved.
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoAdLoaded(DAUVideoAdapter.this);
            }
        });
    }

    @Override
    void tellLoadFailed(final String msg) {
        // The message is captured as a final local for the Runnable, so the controller gets the
        // same text that reportRequestAdFail sent.
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoAdFailedToLoad(DAUVideoAdapter.this, msg);
            }
        });
    }

    /** The video is shown; it counts as the show. */
    public void notifyVideoStarted() {
        // The start of play sets STATE_START, the same state a show error or a close sets, so the
        // shown video no longer counts as loaded.
        mState = STATE_START;
        reportShowAd();
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoStarted(DAUVideoAdapter.this);
            }
        });
    }

    @Override
    public void notifyShowAd() {
        // A network that reports a generic show is counted through the same path, so it sends one
        // show report and one onVideoStarted; calling both methods would count the show twice.
        notifyVideoStarted();
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoAdClicked(DAUVideoAdapter.this);
            }
        });
    }

    public void notifyVideoCompleted() {
        reportVideoCompletedAd();
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoCompleted(DAUVideoAdapter.this);
            }
        });
    }

    /**
     * Sends no report and leaves the state as it is; the reward string goes to the controller
     * unchanged.
     */
    public void notifyVideoRewarded(final String reward) {
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoRewarded(DAUVideoAdapter.this, reward);
            }
        });
    }

    /**
     * A close sends no report; the controller's onVideoAdClosed is what starts the next load.
     */
    public void notifyCloseVideoAd() {
        mState = STATE_START;
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onVideoAdClosed(DAUVideoAdapter.this);
            }
        });
    }
}
