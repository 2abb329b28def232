/*
 * Runs a waterfall of ad network adapters ordered by priority group, plus a set of fallback
 * ("out") adapters, and weighs the best loaded waterfall ad against a bidding result handled by
 * the base class. load() syncs the adapter maps with the current config, then starts the idle
 * fallback adapters and group 1. Load callbacks put loaded adapters into a map ordered by priority
 * key and check whether the current group has finished. A group with no successful load hands over
 * to the next group until no groups remain or the total timeout passes; a retry is then scheduled
 * on the handler after the request interval. When a round completes, the loaded adapter with the
 * smallest key is compared against the bid, which sets AdState, and show() serves the winner.
 * init() must run first, because it creates the Handler and sets the timeouts.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class DAUGroupController extends DAUBaseBidController {
    String TAG = "DAUGroupController";
    /**
     * Loaded adapters keyed by getAdPriorityPercent(), iterated in ascending order so the smallest
     * key is tried first; adapters that share a key replace each other.
     */
    TreeMap<Double, DAUAdsAdapter> mLoadAdapters = new TreeMap<>();
    /**
     * Waterfall adapters by platform id, rebuilt from config.adPlatDistribConfigs on each load().
     */
    HashMap<Integer, DAUAdsAdapter> mPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();
    /**
     * Members of the group currently being requested; an empty map means no group round is open.
     */
    Map<Integer, DAUAdsAdapter> mRequestGroupAdapters = new ConcurrentHashMap<>();
    /**
     * Adapter currently on screen; it is left out of loading, success counts and selection until
     * onAdClosed clears it.
     */
    DAUAdsAdapter mShowAdapter;
    /**
     * True while no group round is waiting on results; delayed retries only start a new round when
     * it is set.
     */
    boolean isCompleteRequest = true;
    /**
     * Start of the current round, used for the total-timeout check from group 2 onwards.
     */
    long mFirstRequestTime = System.currentTimeMillis();
    int SHOW_REQUEST_TIME = 3 * 1000;
    int mGroupId = 1;
    int SHOW_TIME = 4000;
    /**
     * Total round timeout in ms, per-adapter skip timeout in ms, and retry interval in ms, all set
     * in initAd.
     */
    int iReqOutTime;
    int skipOutTime;
    int reqInterTime;
    /**
     * Reference time passed to the success report for bidding results, reset on each bidding win.
     */
    double bidStartTime = System.currentTimeMillis();
    /**
     * Fallback adapters, requested together with group 1 using a fixed 90-second timeout instead
     * of the group skip time.
     */
    HashMap<Integer, DAUAdsAdapter> mOutPlatIdAdapters = new HashMap<Integer, DAUAdsAdapter>();

    /**
     * Cancels any pending delayed retry before requesting, so at most one extra round is started.
     */
    public Runnable RequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("3s-ReQuestAdRunnable");
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            requestAdapters();
        }
    };
    /**
     * Retries only if no non-fallback adapter has loaded and no round is in progress, so a round
     * that is still running is never restarted.
     */
    public Runnable DelayRequestAdRunnable = new Runnable() {
        @Override
        public void run() {
            log("DelayRequestAdRunnable isCompleteRequest : " + isCompleteRequest);
            if (!isWaterfallLoaded()) {
                if (isCompleteRequest) {
                    requestAdapters();
                }
            }
        }
    };

    /**
     * Created in initAd; any path that posts runnables before init() would hit null.
     */
    public Handler mHandler;

    @Override
    public void init(Context context) {
        super.init(context);
        initAd(context);
    }

    private void initAd(Context context) {
        // Config values are in seconds and are converted to ms here.
        Integer iReqOutTime = new Double(config.reqOutTime * 1000).intValue();
        Integer skipOutTime = new Double(config.skipOutTime * 1000).intValue();
        log("iReqOutTime : " + iReqOutTime + "  skipOutTime : " + skipOutTime);
        // If either value is below its floor, both are reset together, e.g. reqOutTime 200 s with
        // skipOutTime 20 s gives 60000 and 300000, not 200000.
        if (skipOutTime < 30 * 1000 || iReqOutTime < 100 * 1000) {//检验配置是否准确，不准确设为默认值
            skipOutTime = 60 * 1000;
            iReqOutTime = 300 * 1000;
        }
        this.iReqOutTime = iReqOutTime;
        this.skipOutTime = skipOutTime;
        // The retry interval has a floor of 5000 ms; a configured 2 s becomes 5000.
        Integer req = new Double(config.reqInterTime * 1000).intValue();
        if (req < 5 * 1000) {
            req = 5 * 1000;
        }
        reqInterTime = req;
        // new Handler() binds to the Looper of the thread that calls init, and all runnables here
        // run on that thread.
        mHandler = new Handler();
    }


    /**
     * The maps must be synced with config before requesting, so adapters removed from config are
     * stopped and never started.
     */
    public void load() {
        setRequestAdAdapter();
        requestAdapters();
    }

    public void requestAdapters() {
        requestAdaptersOutPlat();
        requestAdaptersByGroup(1);
    }

    private void setRequestAdAdapter() {
        List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
        if (config != null) {
            adPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.adPlatDistribConfigs));
        }
        // Order matters: removed platforms are stopped before new ones are added, so a platId that
        // is still configured keeps its existing adapter.
        stopOldPlatAdapter(adPlatDistribConfigs);
        addNewPlatAdapter(adPlatDistribConfigs);
        addOutPlatAdapter();
        setBidConfig();
    }

    /**
     * With an empty list, every waterfall adapter is stopped and removed.
     */
    private void stopOldPlatAdapter(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = iterator.next();
            int platId = entry.getKey();
            boolean isHas = false;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(i);
                if (platId == adPlatDistribConfig.platId) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                DAUAdsAdapter adapter = entry.getValue();
                adapter.stopLoad();
                iterator.remove();
                // The adapter's loaded entry is dropped by its priority key so a removed platform
                // cannot be picked for showing.
                mLoadAdapters.remove(adapter.getAdPriorityPercent());
            }
        }
    }


    /**
     * Unknown platform ids are skipped, existing adapters are reconfigured in place, and a null
     * from newDAUAdsAdapter is not stored.
     */
    private void addNewPlatAdapter(List<DAUAdPlatDistribConfig> adPlatDistribConfigs) {
        for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
            DAUAdPlatDistribConfig adPlatDistribConfig = adPlatDistribConfigs.get(i);
            Class<?> adapterClazz = getClassByAdPlatId(adPlatDistribConfig.platId);
            if (adapterClazz == null) {
                log("addNewPlatAdapter 无此适配器 : " + adPlatDistribConfig.platId);
                continue;
            }
            // Reusing the adapter keeps its load state across config refreshes.
            if (mPlatIdAdapters.containsKey(adPlatDistribConfig.platId)) {
                DAUAdsAdapter dauAdapter = mPlatIdAdapters.get(adPlatDistribConfig.platId);
                dauAdapter.reSetConfig(config, adPlatDistribConfig);
                mPlatIdAdapters.put(adPlatDistribConfig.platId, dauAdapter);
            } else {
                DAUAdsAdapter dauAdapter = newDAUAdsAdapter(adapterClazz, adPlatDistribConfig);
                if (dauAdapter != null) {
                    mPlatIdAdapters.put(adPlatDistribConfig.platId, dauAdapter);
                }
            }
        }
        log("addNewPlatAdapter mPlatIdAdapters : " + mPlatIdAdapters);
    }

    private void addOutPlatAdapter() {
        List<DAUAdPlatDistribConfig> outAdPlatDistribConfigs = new ArrayList<>();
        if (config != null) {
            outAdPlatDistribConfigs = Collections.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(config.outAdPlatDistribConfigs));
        }
        // An empty fallback list clears the map without calling stopLoad; with a non-empty list,
        // entries no longer listed are stopped and removed, as stopOldPlatAdapter does.
        if (outAdPlatDistribConfigs.size() == 0) {
            mOutPlatIdAdapters.clear();
        }
        Iterator<DAUAdsAdapter> outAdapters = mOutPlatIdAdapters.values().iterator();
        while (outAdapters.hasNext()) {
            DAUAdsAdapter adapter = outAdapters.next();
            boolean isHas = false;
            for (DAUAdPlatDistribConfig adPlatDistribConfig : outAdPlatDistribConfigs) {
                isHas = isHas || adPlatDistribConfig.platId == adapter.getAdPlatId();
            }
            if (!isHas) {
                adapter.stopLoad();
                outAdapters.remove();
                removeLoadAdapters(adapter);
            }
        }
        for (int i = 0; i < outAdPlatDistribConfigs.size(); i++) {
            DAUAdPlatDistribConfig adPlatDistribConfig = outAdPlatDistribConfigs.get(i);
            Class<?> adapterClazz = getClassByAdPlatId(adPlatDistribConfig.platId);
            if (adapterClazz == null) {
                log("addOutPlatAdapter 无此适配器 : " + adPlatDistribConfig.platId);
                continue;
            }
            if (mOutPlatIdAdapters.containsKey(adPlatDistribConfig.platId)) {
                DAUAdsAdapter dauAdapter = mOutPlatIdAdapters.get(adPlatDistribConfig.platId);
                dauAdapter.reSetConfig(config, adPlatDistribConfig);
                mOutPlatIdAdapters.put(adPlatDistribConfig.platId, dauAdapter);
            } else {
                DAUAdsAdapter dauAdapter = newDAUAdsAdapter(adapterClazz, adPlatDistribConfig);
                if (dauAdapter != null) {
                    mOutPlatIdAdapters.put(adPlatDistribConfig.platId, dauAdapter);
                }
            }
        }
        log("addOutPlatAdapter mOutPlatIdAdapters : " + mOutPlatIdAdapters);
    }

    private void requestAdaptersOutPlat() {
        if (mOutPlatIdAdapters.size() < 1) {
            return;
        }
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mOutPlatIdAdapters.entrySet()) {
            Integer platid = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            log("requestAdaptersOutPlat platid: " + platid);
            log(" requestAdaptersOutPlat getState: " + adapter.getState());
            // Only adapters that are neither requesting nor already loaded are started, and the
            // one on screen is never reloaded.
            if (!adapter.getStateRequest() && !adapter.getStateSuccess() && adapter != mShowAdapter) {
                log("requestAdaptersByGroup startload platid " + platid);
                adapter.setReqOutTime(90000);
                adapter.handle(0);
            }
        }
        log("requestAdaptersOutPlat 开始请求兜底平台 ");
    }

    /**
     * Starts the idle adapters of groupId and, when none can be started, moves on to the next
     * group by recursion. Recursion depth is bounded by the highest group id.
     */
    public void requestAdaptersByGroup(int groupId) {
        // With no waterfall adapters, only the bid request runs.
        if (mPlatIdAdapters.size() < 1) {//空轮转
            log("requestAdaptersByGroup 空轮转  ");
            setRequestBid();
            return;
        }
        mGroupId = groupId;
        log("requestAdaptersByGroup groupId: " + mGroupId);
        // Group 1 opens a new round: the start time is recorded and the bid request goes out
        // alongside the waterfall.
        if (mGroupId == 1) {
            mFirstRequestTime = System.currentTimeMillis();
            reportRotaRequestAd();
            setRequestBid();
        } else {
            //总超时
            long time = System.currentTimeMillis() - mFirstRequestTime;
            log("requestAdaptersByGroup time : " + time);
            log("requestAdaptersByGroup iReqOutTime : " + iReqOutTime);
            // With defaults, reaching group 3 more than 300000 ms after group 1 ends the round and
            // schedules a retry instead.
            if (time > iReqOutTime) {
                log("requestAdaptersByGroup 总超时超时  ");
                reportReqOutAdFail();
                isCompleteRequest = true;
                DelayRequest();
                return;
            }
        }
        // The previous group's members are dropped, so completion checks only see the new group.
        mRequestGroupAdapters.clear();
        int startLoad = 0;
        // maxGroup starts at 1 and ends up as the highest group id seen, which decides whether
        // later groups exist.
        int maxGroup = 1;
        int groupLoad = 0;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> iterator = mPlatIdAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = iterator.next();
            Integer platId = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            if (adapter.getAdGroupId() > maxGroup) {
                maxGroup = adapter.getAdGroupId();
            }
            if (adapter.getAdGroupId() == mGroupId) {
                groupLoad++;
                mRequestGroupAdapters.put(platId, adapter);
                // Group members that are loading, loaded or showing are still recorded in the
                // group, so completion checks can count them.
                if (!adapter.getStateRequest() &&
                        !adapter.getStateSuccess() && adapter != mShowAdapter) {
                    log("requestAdaptersByGroup startload platid " + platId);
                    startLoad++;
                    adapter.setReqOutTime(skipOutTime);//组内平台设置跳出时间
                    adapter.handle(0);
                }
            }
        }

        // The watchdog fires 2 s after the skip timeout, e.g. 62000 ms with defaults, and is
        // cancelled once the group completes.
        if (startLoad > 0) {//同组的平均个数 大于0才检测是否请求成功，否则就继续请求下一组
            isCompleteRequest = false;
            log("requestAdaptersByGroup 开始请求组 : " + mGroupId);
            mHandler.postDelayed(TimeDownRunnable, skipOutTime + 2000);
        } else if (groupLoad > 0) {
            isCompleteRequest = false;
            // A single adapter in the last group that cannot be started ends the round without
            // moving on.
            if (maxGroup == mGroupId && mPlatIdAdapters.size() == 1) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 仅有一个视频，且在播放中，不请求 ");
                mRequestGroupAdapters.clear();
            } else if (groupIsLoad()) {
                isCompleteRequest = true;
                log("requestAdaptersByGroup 本组存在成功，不请求 ");
                mRequestGroupAdapters.clear();
            } else {
                log("requestAdaptersByGroup adapter正在播放，跳过 ");
                requestAdaptersByGroup(mGroupId + 1);
            }
        } else {
            // Group ids may have gaps; empty groups below maxGroup are skipped.
            if (maxGroup > mGroupId) {
                isCompleteRequest = false;
                log("requestAdaptersByGroup adapter无此group的适配器，跳过 ");
                requestAdaptersByGroup(mGroupId + 1);
            } else {
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                log("requestAdaptersByGroup 全部轮转完 ");
                reportRotaRequestAdFail(mFirstRequestTime);
                DelayRequest();
                checkRequestComplete();
            }
        }
    }

    /**
     * True if any current group member has loaded and is not the adapter on screen.
     */
    private boolean groupIsLoad() {
        boolean groupIsLoad = false;
        for (Map.Entry<Integer, DAUAdsAdapter> entry : mRequestGroupAdapters.entrySet()) {
            Integer platid = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            log("groupIsLoad platid : " + platid);
            if (adapter.getStateSuccess() && adapter != mShowAdapter) {
                groupIsLoad = true;
            }
        }
        return groupIsLoad;
    }

    /**
     * Replaces any pending retry, so repeated calls leave exactly one retry queued reqInterTime ms
     * ahead.
     */
    private void DelayRequest() {
        log("DelayRequest reqInterTime : " + reqInterTime);
        mHandler.removeCallbacks(DelayRequestAdRunnable);
        mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
    }

    public void checkRequestComplete() {
        checkRequestComplete(false);
    }

    /**
     * istimeDown is true from the group watchdog, which ends the group even while members still
     * request.
     */
    private void checkRequestComplete(boolean istimeDown) {
        checkRequestComplete(istimeDown, false);
    }

    /**
     * A selection happens only when isRequestComplete reports a usable loaded ad.
     */
    public void checkRequestComplete(boolean istimeDown, boolean isbid) {
        if (isRequestComplete(istimeDown, isbid)) {
            selectSuccessShowAd();
        }
    }

    /**
     * Returns whether a loaded ad is available to select. As a side effect it moves loaded group
     * members into mLoadAdapters and closes the group, or starts the next group when every member
     * failed.
     */
    private boolean isRequestComplete(boolean istimeDown, boolean isbid) {
        boolean isGetShowAds = false;
        log("isRequestComplete mRequestGroupAdapters : " + mRequestGroupAdapters);
        // With no open group, the call comes from a callback after the round ended, or from a bid
        // result. It returns true only when nothing is on screen, and schedules a retry if nothing
        // is loaded.
        if (mRequestGroupAdapters != null && mRequestGroupAdapters.size() == 0) {
            isCompleteRequest = true;
            if (isbid) {
                reportRotaRequestAdSuccess(bidStartTime);
            }
            log("isRequestComplete mShowAdapter : " + mShowAdapter);
            if (mShowAdapter == null) {
                if (!isLoaded() && isCompleteRequest) {
                    mHandler.removeCallbacks(DelayRequestAdRunnable);
                    mHandler.postDelayed(DelayRequestAdRunnable, reqInterTime);
                }
                return true;
            } else {
                return false;
            }
        }
        boolean isComplete = true;
        int loadAdapter = 0;
        Iterator<Map.Entry<Integer, DAUAdsAdapter>> iterator = mRequestGroupAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, DAUAdsAdapter> entry = iterator.next();
            Integer platid = entry.getKey();
            DAUAdsAdapter adapter = entry.getValue();
            // A load counts as available only if nothing is showing or it comes from a
            // higher-priority group (lower id) than the ad on screen.
            if (adapter.getStateSuccess()) {
                if (mShowAdapter != null) {
                    log("isRequestComplete adapter getAdGroupId : " + adapter.getAdGroupId());
                    log("isRequestComplete mShowAdapter getAdGroupId : " + mShowAdapter.getAdGroupId());
                    if (adapter.getAdGroupId() < mShowAdapter.getAdGroupId()) {
                        isGetShowAds = true;
                    }
                } else {
                    isGetShowAds = true;
                }
            }
            // Members that have failed are neither loading nor loaded; they count as done but add
            // nothing. Example: A loaded, B failed, C loading keeps the group open until C
            // reports.
            if (adapter != mShowAdapter && adapter.getStateSuccess()) {
                log("getStateSuccess platid: " + platid);
                boolean isHas = mLoadAdapters.containsKey(adapter.getAdPriorityPercent());
                if (!isHas) {
                    log("getStateSuccess put : " + platid);
                    mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
                }
                loadAdapter++;
            } else if (adapter != mShowAdapter && adapter.getStateRequest()) {
                log("getStateRequest platid: " + platid);
                isComplete = false;
            }
        }
        log("isRequestComplete isComplete : " + isComplete);
        // The watchdog is cancelled before moving on, so it cannot fire for a group that has
        // already finished.
        if (isComplete || istimeDown) {
            mHandler.removeCallbacks(TimeDownRunnable);
            // Zero loads means every member failed, so the next group is tried. Any load closes
            // the round as a success.
            if (loadAdapter == 0) {//判断成功Adapter数量，0代表全部失败，轮转。非0代表全部完成，不需要下一组
                log("本组请求0个，轮转请求下一组");
                requestAdaptersByGroup(mGroupId + 1);
            } else {
                log("本组请求结束 loadAdapter : " + loadAdapter);
                mRequestGroupAdapters.clear();
                isCompleteRequest = true;
                reportRotaRequestAdSuccess();
            }
        }
        log("isRequestComplete isGroupComplete : " + isGetShowAds);
        return isGetShowAds;
    }

    /**
     * 选择成功加载出来的广告进行，获取最高优先级
     */
    private void selectSuccessShowAd() {
        log(" selectSuccessShowAd isCompleteRequest : " + isCompleteRequest);
        log(" selectSuccessShowAd mLoadAdapters : " + mLoadAdapters);
        log(" selectSuccessShowAd isSuccessBid() : " + isSuccessBid());
        // The choice waits until the round has finished and the bid side reports success.
        if (isCompleteRequest && isSuccessBid()) {
            DAUAdsAdapter adapter = null;
            int platId = -1;
            double adPrice = 0;
            // With no waterfall load, price 0 and platId -1 are passed to the bid comparison.
            if (mLoadAdapters.size() > 0) {
                adapter = selectAdapter();
                adPrice = adapter.getAdPrice();
                platId = adapter.getAdPlatId();
            }
            // isBiddingWon decides between the bid and the waterfall price; a bid win reloads the
            // bid and records the waterfall adapter, which may be null.
            boolean bidWin = isBiddingWon(adPrice, platId, false);
            if (bidWin) {
                AdState = STATE_BIDDING_WIN;
                bidStartTime = System.currentTimeMillis();
                loadBid();
                setSelectAdapter(adapter);
            } else {
                AdState = STATE_WATERFALL_WIN;
                if (adapter != null) {
                    adapter.setWinMap(getWinPriceMap());
                }
            }
        }
    }


    /**
     * Picks the adapter to show from mLoadAdapters, or null when it is empty.
     */
    private DAUAdsAdapter selectAdapter() {
        List<Double> keys = new ArrayList(mLoadAdapters.keySet());
        log("select keys : " + keys);
        if(keys.size() < 1){//避免数组越界
            return  null ;
        }
        // The smallest key wins, split as key/100 and key%100. For 305.0 this gives percent 3 and
        // typeInt 5.
        double key = keys.get(0);
        int percent = (int) (key / 100);
        int typeInt = (int) (key % 100);


        DAUAdsAdapter adapter;
        // A typeInt of 0 or a single candidate means no tie-break is needed.
        if (typeInt == 0 || keys.size() == 1) {
            adapter = mLoadAdapters.get(key);
        } else {
            List<DAUAdsAdapter> adapters = new ArrayList<>();
            adapters.add(mLoadAdapters.get(key));
            // Keys are ascending, so same-percent keys are consecutive. For keys 305, 307, 402 the
            // candidates are 305 and 307.
            for (int i = 1; i < keys.size(); i++) {
                int percent2 = (int) (keys.get(i) / 100);
                if (percent2 == percent) {
                    adapters.add(mLoadAdapters.get(keys.get(i)));
                } else {
                    break;
                }
            }
            adapter = adapters.get(0);
            log("0 showPercent : " + adapter.getShowNumPercent());
            if (adapters.size() > 1) {
                for (int j = 1; j < adapters.size(); j++) {
                    log(j + " showPercent : " + adapters.get(j).getShowNumPercent());
                    // The candidate with the lowest show-number percent wins; on equal values, the
                    // earlier key is kept because the comparison is strict.
                    if (adapters.get(j).getShowNumPercent() < adapter.getShowNumPercent()) {
                        adapter = adapters.get(j);
                    }
                }
            }
        }
        return adapter;
    }

    /**
     * Serves whatever AdState chose: the cached bid ad, the waterfall pick, or, with no decision
     * yet, the waterfall at its default price.
     */
    public void show(DAUAdListener listener) {
        log("show AdState : " + AdState);
        if (AdState == STATE_BIDDING_WIN) {
            // If the bid ad is no longer cached, nothing is shown and the listener is not called.
            if (isBidCachedAd()) {
                listener.onAdSuccessShow();
                showBid();
            }
        } else if (AdState == STATE_WATERFALL_WIN) {
            if (mLoadAdapters.size() > 0) {
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 111 : " + adapter.getAdPlatId());
                startShow(adapter, listener);
            }
        } else {
            // Showing without a prior decision switches to waterfall mode, so later calls use the
            // waterfall branch.
            if (mLoadAdapters.size() > 0) {
                AdState = STATE_WATERFALL_WIN;
                DAUAdsAdapter adapter = selectAdapter();
                log("show dauAdapter 222 : " + adapter.getAdPlatId());
                adapter.setWinMap(getDefaultPriceMap(adapter.getAdPrice()));
                startShow(adapter, listener);

            } else {
                log("show no ad ");
            }
        }
    }

    /**
     * Adapters no longer in either platform map, or no longer loaded, are dropped and the next
     * candidate is tried.
     */
    private void startShow(DAUAdsAdapter adapter, DAUAdListener listener) {
        if (!mPlatIdAdapters.containsKey(adapter.getAdPlatId())
                && !mOutPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
            showNext(adapter, listener);
        } else if (adapter.isLoaded()) {
            mShowAdapter = adapter;
            listener.onAdSuccessShow();
            adapter.startShowAd();
            log("startShow mLoadAdapters : " + mLoadAdapters);
            //移除正在使用的视频
            if (mLoadAdapters.containsValue(adapter)) {
                removeLoadAdapters(adapter);
            }
            log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
            if (mLoadAdapters.size() < 1) {
                String msg = "视频全部播放完";
                listener.onAdFailedToShow(msg);
                notifyReceiveAdFailed(msg);
            }
        } else {
            log("startShow show next ");
            // A stale entry is asked to load again before the next candidate is tried.
            adapter.handle(0);
            showNext(adapter, listener);
        }
    }

    /**
     * Each call removes the adapter from mLoadAdapters, so the recursion through show() ends once
     * the map is empty.
     */
    private void showNext(DAUAdsAdapter adapter, DAUAdListener listener) {
        if (mLoadAdapters.containsValue(adapter)) {
            removeLoadAdapters(adapter);
        }
        log("startShow mLoadAdapters sizi : " + mLoadAdapters.size());
        if (mLoadAdapters.size() < 1) {
            String msg = "视频全部播放完";
            listener.onAdFailedToShow(msg);
        } else {//非最后一个，继续
            show(listener);
        }
    }
    /**
     * Removes every key that maps to this adapter instance, comparing by identity.
     */
    private void removeLoadAdapters(DAUAdsAdapter adapter) {
        Iterator<Map.Entry<Double, DAUAdsAdapter>> iterator = mLoadAdapters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Double, DAUAdsAdapter> entry = iterator.next();
            DAUAdsAdapter loadAdapter = entry.getValue();
            if (loadAdapter == adapter) {
                log("removeLoadAdapters groupId platid: " + adapter.getAdPlatId());
                iterator.remove();
            }
        }
    }

    public void resume() {
        if (mShowAdapter != null) {
            mShowAdapter.onResume();
        }
        bidOnResume();
    }

    public void pause() {
        if (mShowAdapter != null) {
            mShowAdapter.onPause();
        }
        bidOnPause();
    }

    public void onBackPressed() {
        if (mShowAdapter != null) {
            mShowAdapter.onBackPressed();
        }
    }

    @Override
    public void onAdStarted(DAUAdsAdapter adapter) {
    }

    /**
     * The adapter is stored under its priority key, replacing any adapter with the same key,
     * before the group completion check runs.
     */
    public void onAdLoaded(DAUAdsAdapter adapter) {
        log(" onAdLoaded adapter " + adapter.getAdPriorityPercent());
        mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
        checkRequestComplete();

    }

    public void onAdFailedToLoad(DAUAdsAdapter adapter, String error) {
        log("onAdFailedToLoad adapter " + adapter);
        checkRequestComplete();
    }

    /**
     * Clearing the on-screen adapter makes it eligible for requests, success counts and selection
     * again.
     */
    public void onAdClosed(DAUAdsAdapter adapter) {
        mShowAdapter = null;
    }

    /**
     * -1 marks that no decision exists, so show() falls through to the default branch.
     */
    public void setDefaultAdState() {
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            AdState = STATE_WATERFALL_WIN;
        } else {
            AdState = -1;
        }
    }

    public void setOldAdState() {
        AdState = STATE_BIDDING_WIN;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShowAdapter != null) {
            mShowAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * In bid-win mode only the bid cache counts; otherwise any waterfall or fallback load counts.
     */
    public boolean isLoaded() {
        log("isLoaded AdState : " + AdState);
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        if (AdState == STATE_BIDDING_WIN) {
            return isBidCachedAd();
        } else {
            return mLoadAdapters != null && mLoadAdapters.size() > 0;
        }
    }

    /**
     * Fallback loads are skipped, so a cached fallback ad alone does not stop
     * DelayRequestAdRunnable from retrying.
     */
    public boolean isWaterfallLoaded() {//仅瀑布流部分是否请求成功
        log("isLoaded mLoadAdapters : " + mLoadAdapters);
        if (mLoadAdapters != null && mLoadAdapters.size() > 0) {
            Iterator<Map.Entry<Double, DAUAdsAdapter>> iterator = mLoadAdapters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Double, DAUAdsAdapter> entry = iterator.next();
                DAUAdsAdapter adapter = entry.getValue();
                // Matching is by platform id, so an id present in both maps counts as a fallback.
                if (mOutPlatIdAdapters.containsKey(adapter.getAdPlatId())) {
                    continue;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void close() {

    }

    @Override
    public void reportPlatformRequest() {
        super.reportPlatformRequest();
        // The retry is posted with zero delay, so it runs after the current handler message and
        // only when no round is open and nothing is loaded.
        if (!isLoaded() && isCompleteRequest) {
            mHandler.removeCallbacks(DelayRequestAdRunnable);
            mHandler.postDelayed(DelayRequestAdRunnable, 0);
        }
    }

    public void notifyReceiveAdFailed(String msg) {

    }

    public interface DAUAdListener {
        void onAdSuccessShow();

        void onAdFailedToShow(String msg);
    }

    private void log(String s) {
        DAULogger.LogDByDebug(TAG + "-" + AdType + "-" + s);
    }


    /**
     * Factory for new adapters; this class returns null, which addNewPlatAdapter and
     * addOutPlatAdapter skip.
     */
    public DAUAdsAdapter newDAUAdsAdapter(Class<?> adapterClass, DAUAdPlatDistribConfig adPlatDistribConfig) {
        return null;
    }

    /**
     * Watchdog posted for each started group; when it fires, it runs the group completion check
     * again.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            log("TimeDownRunnable group");
            checkRequestComplete(true);
        }
    };

}
