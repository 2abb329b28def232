/* Stand-in for Pangle's PAGBannerAd: a house banner (see PAGHouseAd) shown as a coloured strip. */
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.api.PAGHouseAd;
import com.weltaria.common.UserAppHelper;

public class PAGBannerAd extends PAGHouseAd {
    private PAGBannerAdInteractionListener listener;
    private TextView view;

    /**
     * Ignores the placement id and request and always loads, so onError is never reached; real
     * Pangle loads from its network and can fail.
     */
    public static void loadAd(String placementId, PAGBannerRequest request, final PAGBannerAdLoadListener loadListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                loadListener.onAdLoaded(new PAGBannerAd());
            }
        });
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        if (view == null) {
            view = new TextView(UserAppHelper.curApp());
            view.setText("Ad");
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.rgb(129, 199, 132));
            view.setTextColor(Color.BLACK);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) {
                        listener.onAdShowed();
                    }
                }

                public void onViewDetachedFromWindow(View v) {
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }
            });
        }
        return view;
    }

    public void destroy() {
        view = null;
    }
}
