/*
 * Base of the interstitial adapters: handle() starts a request (timer, state, report, then the
 * network's startRequestAd), and the notify calls that the network's callbacks make move the
 * state, send the reports and tell the controller, on the main thread.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    protected final DAUInterstitialCoreListener coreListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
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
                coreListener.onReceiveAdSuccess(DAUInterstitialAdapter.this);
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
                coreListener.onReceiveAdFailed(DAUInterstitialAdapter.this, msg);
            }
        });
    }

    @Override
    public void notifyShowAd() {
        mState = STATE_START;
        reportShowAd();
        tell(new Runnable() {
            public void run() {
                coreListener.onShowAd(DAUInterstitialAdapter.this);
            }
        });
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
                coreListener.onClickAd(DAUInterstitialAdapter.this);
            }
        });
    }

    public void notifyCloseAd() {
        mState = STATE_START;
        tell(new Runnable() {
            public void run() {
                coreListener.onCloseAd(DAUInterstitialAdapter.this);
            }
        });
    }

    private void tell(Runnable call) {
        if (coreListener != null) {
            main.post(call);
        }
    }
}
