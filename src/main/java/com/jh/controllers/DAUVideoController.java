/*
 * A rewarded video slot: the waterfall of its networks (Vungle 111, Mintegral 661) and its
 * bidders load videos; show() plays the winner, and the game hears of loads, starts, rewards,
 * clicks and closes. A closed video starts the next load.
 */
package com.jh.controllers;

import android.content.Context;

import com.facebook.biddingkitsample.adapters.base.BidAdListener;
import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.MintegralVideoAdapter;
import com.jh.adapters.VungleVideoAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.utils.DAULogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the core listener of every video adapter it builds, since newDAUAdsAdapter passes this,
 * and relays what those adapters tell it to the game's DAUVideoListener.
 */
public class DAUVideoController extends DAUGroupController implements DAUVideoCoreListener {
    /**
     * Maps a platform id to its video adapter class; an id with no entry gives null from
     * getClassByAdPlatId.
     */
    private static final Map<Integer, Class<?>> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put(VungleVideoAdapter.ADPLAT_ID, VungleVideoAdapter.class);
        ADAPTERS.put(MintegralVideoAdapter.ADPLAT_ID, MintegralVideoAdapter.class);
    }

    private final DAUVideoListener listener;

    /**
     * Creation stores the config, listener and context and starts no load.
     */
    public DAUVideoController(DAUVideoConfig config, Context context, DAUVideoListener listener) {
        this.config = config;
        this.listener = listener;
        AdType = "video";
        init(context);
    }

    public void reSetConfig(DAUVideoConfig config) {
        this.config = config;
    }

    /**
     * A failed show is only logged; the game learns a video played through onVideoStarted.
     */
    public void show() {
        show(new DAUAdListener() {
            public void onAdSuccessShow() {
            }

            public void onAdFailedToShow(String msg) {
                DAULogger.LogDByDebug("video not shown: " + msg);
            }
        });
    }

    /**
     * These three reports only write a debug log line and change no state.
     */
    public void reportVideoRequest() {
        DAULogger.LogDByDebug("DAU-video the game asked for a video");
    }

    public void reportVideoBack() {
        DAULogger.LogDByDebug("DAU-video the game got a video back");
    }

    public void reportVideoClick() {
        DAULogger.LogDByDebug("DAU-video the player chose to watch a video");
    }

    @Override
    protected Class<?> getClassByAdPlatId(int platId) {
        return ADAPTERS.get(platId);
    }

    @Override
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig platConfig) {
        try {
            // The adapter class must declare a public constructor taking exactly Context,
            // DAUVideoConfig, DAUAdPlatDistribConfig and DAUVideoCoreListener; it gets the config
            // held at this moment.
            return (DAUAdsAdapter) adapterClass.getConstructor(Context.class, DAUVideoConfig.class,
                    DAUAdPlatDistribConfig.class, DAUVideoCoreListener.class).newInstance(ctx, config, platConfig, this);
        } catch (ReflectiveOperationException e) {
            DAULogger.LogE("no video adapter " + adapterClass + ": " + e);
            // Null when the constructor is missing or throws; the error is logged.
            return null;
        }
    }

    @Override
    public void onVideoAdLoaded(DAUAdsAdapter adapter) {
        // The group records the loaded adapter before the game hears onVideoAdLoaded, so a show
        // asked for from that callback can use it.
        onAdLoaded(adapter);
        listener.onVideoAdLoaded();
    }

    @Override
    public void onVideoAdFailedToLoad(DAUAdsAdapter adapter, String error) {
        // One network's failure goes only to the group bookkeeping; the game hears nothing here.
        onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onVideoStarted(DAUAdsAdapter adapter) {
        listener.onVideoStarted();
    }

    @Override
    public void onVideoCompleted(DAUAdsAdapter adapter) {
        listener.onVideoCompleted();
    }

    @Override
    public void onVideoRewarded(DAUAdsAdapter adapter, String reward) {
        // The reward string from the adapter reaches the game unchanged.
        listener.onVideoRewarded(reward);
    }

    @Override
    public void onVideoAdClosed(DAUAdsAdapter adapter) {
        // The close is recorded, the game is told, then a new load starts, so each closed video is
        // followed by a fresh request.
        onAdClosed(adapter);
        listener.onVideoAdClosed();
        load();
    }

    @Override
    public void onVideoAdClicked(DAUAdsAdapter adapter) {
        listener.onVideoAdClicked();
    }

    @Override
    protected BidAdListener getBidAdListener() {
        // Start, click, completion, reward and close from a bid video reach the game through the
        // same listener methods as the waterfall ones; bid loads are not reported.
        return new SlotBidListener() {
            public void onAdShow() {
                listener.onVideoStarted();
            }

            public void onAdClick() {
                listener.onVideoAdClicked();
            }

            public void onAdCompleted() {
                listener.onVideoCompleted();
            }

            public void onAdRewarded(String reward) {
                listener.onVideoRewarded(reward);
            }

            public void onAdClosed() {
                listener.onVideoAdClosed();
                // A closed bid video starts the next load too, matching onVideoAdClosed.
                load();
            }
        };
    }
}
