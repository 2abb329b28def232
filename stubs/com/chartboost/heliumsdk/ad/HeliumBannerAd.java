/*
 * Stand-in for Helium's HeliumBannerAd (the mediation SDK is not rebuilt here): a house banner
 * strip. Once the SDK is started, load() caches it with the lowest bid price, 0.01 USD eCPM
 * (or the system property "chartboost.price"); an
 * impression is recorded when it is attached.
 */
package com.chartboost.heliumsdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Collections;

public class HeliumBannerAd extends TextView {
    public enum HeliumBannerSize {
        STANDARD
    }

    private final String placementName;
    private final HeliumBannerAdListener listener;

    public HeliumBannerAd(Context context, final String placementName, HeliumBannerSize size, final HeliumBannerAdListener listener) {
        super(context);
        this.placementName = placementName;
        this.listener = listener;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(144, 202, 249));
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
                listener.onAdImpressionRecorded(placementName);
            }

            public void onViewDetachedFromWindow(View v) {
            }
        });
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                listener.onAdClicked(placementName);
            }
        });
    }

    public String load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!HeliumSdk.isStarted()) {
                    listener.onAdCached(placementName, "", Collections.<String, String>emptyMap(),
                            new ChartboostMediationAdException("SDK not started"));
                    return;
                }
                // After start, every load in this stub succeeds at the chartboost.price property
                // or 0.01, while Helium runs a mediation auction that may find no fill.
                listener.onAdCached(placementName, "", Collections.singletonMap("price", System.getProperty("chartboost.price", "0.01")), null);
            }
        });
        return placementName;
    }

    public void clearAd() {
        setVisibility(GONE);
    }

    public void destroy() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
