/*
 * What the interstitial and video adapter bases share: handle() starts a request (timer, state,
 * report, then the network's startRequestAd), load results move the state and send the reports,
 * and what the controller is told goes to it on the main thread.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;

abstract class DAUSlotAdapter extends DAUAdsAdapter {
    private final Handler main = new Handler(Looper.getMainLooper());

    DAUSlotAdapter(Context ctx, DAUAdzBaseConfig config, DAUAdPlatDistribConfig platConfig) {
        this.ctx = ctx;
        reSetConfig(config, platConfig);
    }

    /** Starts the network's load; false when it cannot start. */
    public abstract boolean startRequestAd();

    public abstract void onFinishClearCache();

    /** Tells the controller that the ad loaded. */
    abstract void tellLoaded();

    /** Tells the controller that the ad did not load. */
    abstract void tellLoadFailed(String msg);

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
        reportRequestAdSuccess();
        tellLoaded();
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        stopTimer();
        mState = STATE_FAIL;
        reportRequestAdFail(msg);
        tellLoadFailed(msg);
    }

    @Override
    public void notifyShowAdError(int errorCode, String msg) {
        mState = STATE_START;
        reportShowAdError(errorCode, msg);
    }

    /** Posts the call to the main thread when there is a listener to tell. */
    void tell(Object listener, Runnable call) {
        if (listener != null) {
            main.post(call);
        }
    }
}
