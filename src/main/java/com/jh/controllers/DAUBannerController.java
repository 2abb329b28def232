/*
 * A banner slot. Banners come from the slot's bidders (no network here has a waterfall banner
 * adapter): the bid round starts on creation, the winning bid's banner is loaded, and show() puts
 * it into the view that getAdView gives; close() hides that view until the next show.
 */
package com.jh.controllers;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerListener;

public class DAUBannerController extends DAUGroupController {
    private final DAUBannerListener listener;
    private final RelativeLayout adView;
    private boolean wantShow;

    public DAUBannerController(DAUBannerConfig config, Context context, DAUBannerListener listener) {
        this.config = config;
        this.listener = listener;
        AdType = "banner";
        adView = new RelativeLayout(context);
        init(context);
        load();
    }

    public View getAdView() {
        return adView;
    }

    public void reSetConfig(DAUBannerConfig config) {
        this.config = config;
    }

    public void show() {
        wantShow = true;
        adView.setVisibility(View.VISIBLE);
        if (isBidCachedAd()) {
            mBidController.setRootView(adView);
            showBid();
        } else if (isCompleteRequest) {
            load();
        }
    }

    /** A banner that keeps more in memory is shown the same way here. */
    public void show(boolean isHighMemorySDK) {
        show();
    }

    @Override
    public void close() {
        wantShow = false;
        adView.setVisibility(View.GONE);
    }

    @Override
    protected BidAdListener getBidAdListener() {
        return new SlotBidListener() {
            public void onAdLoaded() {
                listener.onReceiveAdSuccess();
                if (wantShow) {
                    show();
                }
            }

            public void onAdLoadFailed() {
                listener.onReceiveAdFailed("bid banner not loaded");
            }

            public void onAdShow() {
                listener.onShowAd();
            }

            public void onAdClick() {
                listener.onClickAd();
            }

            public void onAdClosed() {
                listener.onCloseAd();
            }
        };
    }
}
