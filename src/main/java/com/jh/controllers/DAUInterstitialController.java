/*
 * An interstitial slot: the waterfall of its networks (Vungle 111, Mintegral 804, Mintegral video
 * 661, Chartboost 709) and its bidders load ads; show() shows the winner, and the game hears of
 * loads, shows, clicks and closes. A closed ad starts the next load.
 */
package com.jh.controllers;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.ChartBoostInterstitialAdapter;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.MintegralInterstitialAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;
import com.jh.adapters.VungleInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes itself as the core listener to every adapter it builds, so load, show, click and close
 * notices from the waterfall come back through the methods below.
 */
public class DAUInterstitialController extends DAUGroupController implements DAUInterstitialCoreListener {
    /**
     * Maps a platform id to its adapter class; a platId with no entry gives null from
     * getClassByAdPlatId.
     */
    private static final Map<Integer, Class<?>> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put(VungleInterstitialAdapter.ADPLAT_ID, VungleInterstitialAdapter.class);
        ADAPTERS.put(MintegralInterstitialAdapter.ADPLAT_ID, MintegralInterstitialAdapter.class);
        ADAPTERS.put(MintegralVideoInterstitialAdapter.ADPLAT_ID, MintegralVideoInterstitialAdapter.class);
        ADAPTERS.put(ChartBoostInterstitialAdapter.ADPLAT_ID, ChartBoostInterstitialAdapter.class);
    }

    private final DAUInterstitialListener listener;

    /**
     * Unlike the banner controller, creation only stores the config and context and starts no
     * load.
     */
    public DAUInterstitialController(DAUInterstitialConfig config, Context context, DAUInterstitialListener listener) {
        this.config = config;
        this.listener = listener;
        AdType = "inters";
        init(context);
    }

    public void reSetConfig(DAUInterstitialConfig config) {
        this.config = config;
    }

    /**
     * The show listener only logs a failure; a successful show is left silent here because the
     * game hears of it through onShowAd.
     */
    public void show() {
        show(new DAUAdListener() {
            public void onAdSuccessShow() {
            }

            public void onAdFailedToShow(String msg) {
                DAULogger.LogDByDebug("interstitial not shown: " + msg);
            }
        });
    }

    /**
     * Orientation changes are ignored for interstitials.
     */
    public void onConfigChanged(int orientation) {
    }

    @Override
    protected Class<?> getClassByAdPlatId(int platId) {
        return ADAPTERS.get(platId);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig platConfig) {
        try {
            // getConstructor finds only a public constructor with exactly these four parameter
            // types. The adapter gets the config held at this moment, so reSetConfig reaches only
            // adapters built after it.
            return (DAUAdsAdapter) adapterClass.getConstructor(Context.class, DAUInterstitialConfig.class,
                    DAUAdPlatDistribConfig.class, DAUInterstitialCoreListener.class).newInstance(ctx, config, platConfig, this);
        } catch (ReflectiveOperationException e) {
            DAULogger.LogE("no interstitial adapter " + adapterClass + ": " + e);
            // A missing constructor or one that throws gives null, and the error is logged.
            return null;
        }
    }

    @Override
    public void onReceiveAdSuccess(DAUAdsAdapter adapter) {
        // The group records the loaded adapter before the game is told, so a show started from the
        // game's callback can find it.
        onAdLoaded(adapter);
        listener.onReceiveAdSuccess();
    }

    @Override
    public void onReceiveAdFailed(DAUAdsAdapter adapter, String error) {
        // A single adapter's failure goes only to the group's bookkeeping; the game is not told of
        // it here.
        onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onShowAd(DAUAdsAdapter adapter) {
        listener.onShowAd();
    }

    @Override
    public void onClickAd(DAUAdsAdapter adapter) {
        listener.onClickAd();
    }

    @Override
    public void onCloseAd(DAUAdsAdapter adapter) {
        // The close is recorded first, then the game is told, then the next load starts, so the
        // slot refills after every closed interstitial.
        onAdClosed(adapter);
        listener.onCloseAd();
        load();
    }

    @Override
    protected BidAdListener getBidAdListener() {
        // Only show, click and close are passed on; a bid ad's load or load failure is not
        // reported to the game.
        return new SlotBidListener() {
            public void onAdShow() {
                listener.onShowAd();
            }

            public void onAdClick() {
                listener.onClickAd();
            }

            public void onAdClosed() {
                listener.onCloseAd();
                // A closed bid ad also starts the next load, the same as a closed waterfall ad.
                load();
            }
        };
    }
}
