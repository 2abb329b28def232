/*
 * Stand-in for the Vungle SDK's BannerAd (the ad SDK is not rebuilt here): a loaded banner gives
 * a view, and an impression is reported when that view is attached.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;

public class BannerAd extends BaseAd {
    private BannerView view;

    public BannerAd(Context context, String placementId, BannerAdSize size) {
        super(context, placementId, new AdConfig());
    }

    public BannerView getBannerView() {
        if (!canPlayAd()) {
            return null;
        }
        if (view == null) {
            view = new BannerView(context);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    listener.onAdImpression(BannerAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(BannerAd.this);
                }
            });
        }
        return view;
    }

    /** Drops the banner; a new load is needed to show one again. */
    public void finishAd() {
        view = null;
        main.removeCallbacksAndMessages(null);
    }
}
