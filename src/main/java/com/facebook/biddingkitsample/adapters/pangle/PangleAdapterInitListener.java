/*
 * Receives the init manager's result for a PangleAdapter. On success it sets the adapter's
 * mInitState to "success" and calls its initialize method again. A failure is only passed to the
 * adapter's log method.
 */
package com.facebook.biddingkitsample.adapters.pangle;

import com.jh.adapters.AppBaseInitManager;

class PangleAdapterInitListener implements AppBaseInitManager.OnInitListener {
    final PangleAdapter adapter;

    PangleAdapterInitListener(PangleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInitSucceed(Object value) {
        adapter.log(" initialize success");
        adapter.mInitState = "success";
        adapter.initialize();
    }

    @Override
    public void onInitFail(Object value) {
        adapter.log(" initialize fail");
    }
}
