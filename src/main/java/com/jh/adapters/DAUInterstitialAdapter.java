/*
 * Base of the interstitial adapters (see DAUSlotAdapter): the notify calls that the network's
 * callbacks make move the state, send the reports and tell the controller, on the main thread.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * Turns an interstitial network's events into reports and core-listener callbacks. Each notify or
 * tell method hands a Runnable to the shared tell of DAUSlotAdapter, and the callback passes this
 * adapter so the listener knows the source. Show and close both put mState back to STATE_START.
 * Show and click send a report, and close sends none.
 */
public abstract class DAUInterstitialAdapter extends DAUSlotAdapter {
    protected final DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig config, DAUAdPlatDistribConfig platConfig, DAUInterstitialCoreListener listener) {
        super(ctx, config, platConfig);
        this.coreListener = listener;
    }

    @Override
    void tellLoaded() {
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onReceiveAdSuccess(DAUInterstitialAdapter.this);
            }
        });
    }

    @Override
    void tellLoadFailed(final String msg) {
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onReceiveAdFailed(DAUInterstitialAdapter.this, msg);
            }
        });
    }

    @Override
    public void notifyShowAd() {
        // The state is set and the show reported before the listener runs, so the callback already
        // sees them.
        mState = STATE_START;
        reportShowAd();
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onShowAd(DAUInterstitialAdapter.this);
            }
        });
    }

    @Override
    public void notifyClickAd() {
        // Reported before the listener is told, as with a show.
        reportClickAd();
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onClickAd(DAUInterstitialAdapter.this);
            }
        });
    }

    /**
     * Unlike show and click, a close is not reported. It only resets the state and tells the
     * listener.
     */
    public void notifyCloseAd() {
        mState = STATE_START;
        tell(coreListener, new Runnable() {
            public void run() {
                coreListener.onCloseAd(DAUInterstitialAdapter.this);
            }
        });
    }
}
