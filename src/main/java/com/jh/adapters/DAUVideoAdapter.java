/*
 * Base of the rewarded video adapters: handle() starts a request (timer, state, report, then the
 * network's startRequestAd), and the notify calls that the network's callbacks make move the
 * state, send the reports and tell the controller, on the main thread.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    protected final DAUVideoCoreListener coreListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DAUVideoAdapter(Context ctx, DAUVideoConfig config, DAUAdPlatDistribConfig platConfig, DAUVideoCoreListener listener) {
        this.ctx = ctx;
        this.coreListener = listener;
        reSetConfig(config, platConfig);
    }

    /** Starts the network's load; false when it cannot start. */
    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    @Override
    public boolean handle(int method) {
        startTimer();
        mState = STATE_REQUEST;
        reportRequestAd();
        if (!startRequestAd()) {
            notifyRequestAdFail("request not started");
            return false;
        }
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void finish() {
        stopTimer();
        onFinishClearCache();
    }

    @Override
    public void notifyRequestAdSuccess() {
        stopTimer();
        mState = STATE_SUCCESS;
        reportRequestAdScucess();
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoAdLoaded(DAUVideoAdapter.this);
            }
        });
    }

    @Override
    public void notifyRequestAdFail(final String msg) {
        stopTimer();
        mState = STATE_FAIL;
        reportRequestAdFail(msg);
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoAdFailedToLoad(DAUVideoAdapter.this, msg);
            }
        });
    }

    /** The video is shown; it counts as the show. */
    public void notifyVideoStarted() {
        mState = STATE_START;
        reportShowAd();
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoStarted(DAUVideoAdapter.this);
            }
        });
    }

    @Override
    public void notifyShowAd() {
        notifyVideoStarted();
    }

    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        mState = STATE_START;
        reportShowAdError(errorCode, msg);
    }

    @Override
    public void notifyClickAd() {
        reportClickAd();
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoAdClicked(DAUVideoAdapter.this);
            }
        });
    }

    public void notifyVideoCompleted() {
        reportVideoCompletedAd();
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoCompleted(DAUVideoAdapter.this);
            }
        });
    }

    public void notifyVideoRewarded(final String reward) {
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoRewarded(DAUVideoAdapter.this, reward);
            }
        });
    }

    public void notifyCloseVideoAd() {
        mState = STATE_START;
        tell(new Runnable() {
            public void run() {
                coreListener.onVideoAdClosed(DAUVideoAdapter.this);
            }
        });
    }

    private void tell(Runnable call) {
        if (coreListener != null) {
            main.post(call);
        }
    }
}
