/*
 * Base class for ad-network adapters: it holds the ad slot and platform configuration, runs a
 * request timeout timer, and turns request, show, click, video-complete and failure callbacks into
 * server reports and analytics events. Subclasses do the network work through the abstract notify
 * and handle methods and call the protected report methods as their SDK responds. One-shot flags
 * tie the steps together: a successful request allows one show-error report, a show allows one
 * click and one video-complete report, and startTimer clears all of them. The bidder win-price map
 * and the request start times are shared state that the show and revenue reporting read.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tallara.common.statistic.AppsflyerHelper;
import com.tallara.common.statistic.FirebaseHelper;
import com.tallara.common.statistic.StatisticFilter;
import com.tallara.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 广告提供商适配器基类
 */
public abstract class DAUAdsAdapter {
    /**
     * Set by subclasses or callers; the base class never assigns it. The two config fields below
     * are set only through reSetConfig, and nearly every report method reads them without a null
     * check.
     */
    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;

    // 广告平台中心定义渠道ID
    public static final int ADPLAT_ID = 0;
    /**
     * Set to true by the timeout task on the timer thread just before requestTimeOut runs.
     */
    protected boolean isTimeOut = false;
    protected boolean canReportClick = false; //是否可以上报点击, 默认false, 收到展示成功后设为true, 上报点击后设为false
    protected boolean canReportVideoCompleted = false; //是否可以上报视频广告播放完成， 默认false，收到广告展示成功后设为true，上报播放完成后设为false;
    /**
     * Set true by reportRequestAd, consumed by reportRequestAdFail and cleared by startTimer, so
     * at most one request failure is reported per request. canReportShowError below follows the
     * same rule for show errors after a successful load.
     */
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;

    /**
     * In milliseconds; this is the delay the no-argument startTimer uses.
     */
    protected int reqOutTime = 2 * 1000;  //默认请求超时时长

    //可以上报，默认true
    protected boolean canReportData = true;

    //展示超时时长
    protected int showOutTime = 2 * 1000;
    // 请求超时定时器
    protected ScheduledExecutorService reqTimeListenerTimer;

    /**
     * Wall-clock milliseconds kept as doubles. Both start at construction, so a report sent before
     * any request measures from object creation. The first is reset by reportRequestAd and the
     * second by setRotaRequestTime.
     */
    protected double startRequestTime = System.currentTimeMillis();
    protected double startRotaRequestTime = System.currentTimeMillis();
    private final double limitTime = 300;

    // 广告提供商状态码定义
    public static int STATE_START = 0; // 起始
    public static int STATE_SUCCESS = 1; // 请求返回成功
    public static int STATE_FAIL = 2; // 请求返回失败
    public static int STATE_REQUEST = 3; // 开始请求
    /**
     * Matches mState's initial value of -1, the state before any request.
     */
    public static int FIRST_START = -1;


    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    //自定义展示超时时长
    public int getShowOutTime() {
        return showOutTime;
    }

    /**
     * Returns milliseconds. A custom skip time greater than the configured rotation timeout is
     * returned as it stands; otherwise the rotation timeout is scaled from seconds, e.g.
     * rotaTimeout 5 with the default skip of 0 gives 5000, while a skip of 8000 gives 8000.
     */
    public int getRotaTimeOut() {
        int skiptime = getCustomSkipOutTime();
        int rotatime = 0;
        if (skiptime > adPlatConfig.rotaTimeout) {
            rotatime = skiptime;
        } else {
            rotatime = adPlatConfig.rotaTimeout * 1000;
        }
        return rotatime;
    }

    public void reSetConfig(DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    /**
     * Sort key in which priority and percent dominate and platId adds a tiny tie-breaker, e.g.
     * priority 2, percent 0.5, platId 108 gives 250 + 0.000108 = 250.000108.
     */
    public double getAdPriorityPercent() {
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000.0;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public Double getShowNumPercent() {
        return 0.0;
    }

    public int getState() {
        return mState;
    }

    public boolean getStateRequest() {
        return mState == STATE_REQUEST;
    }

    public boolean getStateSuccess() {
        return mState == STATE_SUCCESS;
    }

    public Double getAdPrice() {
        return adPlatConfig.price;
    }

    /**
     * Starts at -1 (FIRST_START); the shown code only reads it, so subclasses are expected to move
     * it through the STATE_ values.
     */
    protected int mState = FIRST_START;

    // 必须由子类实现的抽象函数
    public abstract void requestTimeOut();

    public abstract void notifyRequestAdSuccess();
    public abstract void notifyRequestAdFail(String msg);
    public abstract void notifyShowAd();
    public abstract void notifyShowAdError(int errorCode, String msg);
    public abstract void notifyClickAd();

    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean handle(int method);

    public abstract void finish();

    public void startShowAd() {

    }

    /**
     * 监听定时器，触发
     *
     * @param time 超时时间，单位毫秒
     */
    public void startTimer(int time) {
        // A negative delay is logged and ignored, which leaves any timer that is already running
        // in place.
        if (time < 0) {
            DAULogger.LogE("startTimer time < 0");
            return;
        }

        // Starting a request cycle disarms every one-shot report flag, so startTimer has to run
        // before reportRequestAd or the failure flag that call arms is cleared again.
        canReportClick = false;
        canReportVideoCompleted = false;
        canReportRequestError = false;
        canReportShowError = false;

        //定时器
        if (reqTimeListenerTimer != null) {
            // shutdownNow cancels the pending timeout task, so restarting the timer never lets a
            // stale timeout fire.
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }

        // A fresh single-thread scheduler per cycle: the timeout task runs on that thread, not on
        // the caller's or the UI thread.
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // Order on timeout: the upType 10 server report, then the subclass failure hook,
                // then the isTimeOut flag, and only then requestTimeOut, so the flag is still
                // false while notifyRequestAdFail runs.
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
                isTimeOut = true;
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);

    }

    public void startTimer() {
        DAULogger.LogDByDebug("DAUAdsAdapter startTimer reqOutTime : " + reqOutTime);
        startTimer(reqOutTime);
    }

    /**
     * Call once the request settles; without it the scheduled task still fires and reports a
     * timeout after a success.
     */
    public void stopTimer() {
        //定时器
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy, so the clone shares the configs, timer, listener and
        // win-price map. If the runtime class does not implement Cloneable, the stack trace is
        // printed and null is returned.
        DAUAdsAdapter stu = null;
        try {
            stu = (DAUAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }

    // 上传服务器
    private void reportSever(String strParam) {
        DAUConstant.getInstance().reportSever(strParam);
    }

    // 获取上报数据参数
    private String getReportParam() {
        // Builds the common query string from the slot and platform identifiers and their reserved
        // fields; DAUConstant.getParam formats the map, and each caller appends its own upType.
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        valueMap.put("adzType", adzConfig.adzType);
        valueMap.put("platformId", adPlatConfig.platId);
        valueMap.put("adzId", adzConfig.adzId);
        valueMap.put("setId", adzConfig.setId);
        valueMap.put("flowGroupId", adzConfig.flowGroupId);
        valueMap.put("rotaId", adzConfig.rotaId);

        valueMap.put("adzReserved", adzConfig.adzReserved);
        valueMap.put("setReserved", adzConfig.setReserved);
        valueMap.put("flowGroupReserved", adzConfig.flowGroupReserved);
        valueMap.put("rotaReserved", adzConfig.rotaReserved);
        return DAUConstant.getInstance().getParam(valueMap);
    }

    /**
     * Marks the start of a rotation round; non-cache adapters measure fill and failure times from
     * here.
     */
    protected void setRotaRequestTime() {
        startRotaRequestTime = System.currentTimeMillis();
    }

    // 请求广告
    protected void reportRequestAd() {
        // Restarts the cache-request clock and arms the single failure report before sending
        // upType 1 and the request analytics event, which adsOnNewEvent does not forward for this
        // type.
        startRequestTime = System.currentTimeMillis();
        canReportRequestError = true;
        reportSever(getReportParam() + "&upType=1");
        adsOnNewEvent(INT_ADS_REQUEST);
    }

    protected void reportRequestAdFail(String sReason) {
        // The listener hears every failure, even when the server report below is suppressed.
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(false);
        }
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;
        // The timed upType 23 report is sent only when the online parameter REPORT_REQUEST_AD_FAIL
        // is true; the analytics error event after it does not depend on that switch.
        if (TypeUtil.ObjectToBooleanDef(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false)) {
            double endTime = System.currentTimeMillis();
            double time;
            // isCacheRequest picks the clock: 1234 ms elapsed gives 1.234 s, formatted with one
            // decimal as "1.2" (Locale.US keeps the dot).
            if (isCacheRequest()) {
                time = (endTime - startRequestTime) / 1000;
            } else {
                time = (endTime - startRotaRequestTime) / 1000;
            }
            // Caps the reported time at 300 s, so 420000 ms is reported as "300.0".
            if (time > limitTime) {
                time = limitTime;
            }
            String timeString = String.format(Locale.US, "%.1f", time);
            String param = getReportParam() + "&upType=23&backTime=" + timeString;
            DAULogger.LogE("reportRequestAdFail backTime : " + timeString);
            DAULogger.LogE("reportRequestAdFail param : " + param);
            reportSever(param);
        }
        adsOnNewEventError(INT_ADS_REQUEST_FAIL, 0, sReason);
    }

    // 加载广告成功
    protected void reportRequestAdSuccess() {
        // Arms one show-error report for the ad that just loaded; the listener is told of success
        // whether or not canReportData allows the server report.
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
        if (canReportData) {
            reportRequest();
        }
    }

    /**
     * Same flag and callback as a normal load success, but it sends no fill report or analytics
     * event.
     */
    protected void reportWaterFallSuccess() {
        canReportShowError = true;
        if (mReaAdListener != null) {
            mReaAdListener.ReqCallBack(true);
        }
    }

    // 展示广告
    protected void reportShowAd() {
        reportShowAd(null, 0);
    }

    /**
     * The listener is notified of every show; the server and analytics reporting, and the arming
     * of click and completion reports, happen only while canReportData is true.
     */
    protected void reportShowAd(String showPrice, int priceType) {
        if (mReaAdListener != null) {
            mReaAdListener.ShowCallBack();
        }
        if (canReportData) {
            reportShow(showPrice, priceType);
        }
    }

    /**
     * One show error per loaded ad: the flag is consumed even when canReportData is false and
     * nothing is sent.
     */
    protected void reportShowAdError(int errorCode, String msg) {
        if (canReportShowError) {
            canReportShowError = false;
        } else {
            return;
        }
        if (canReportData) {
            adsOnNewEventError(INT_ADS_SHOW_FAIL, errorCode, msg);
        }
    }

    // 点击广告
    protected void reportClickAd() {
        // A click before a show, or a second click after the first was consumed, still logs the
        // click analytics event with reClick = 1 but skips the listener and the server report.
        if (canReportClick) {

        } else {
            adsOnNewEvent(INT_ADS_REPORT_CLICK, 1);
            return;
        }
        if (mReaAdListener != null) {
            mReaAdListener.ClickCallBack();
        }
        if (canReportData) {
            reportClick();
        }
    }

    //视频广告播完
    protected void reportVideoCompletedAd() {
        // Without a prior show the completion is dropped silently, with no analytics event.
        if (canReportVideoCompleted) {

        } else {
            return;
        }
        if (canReportData) {
            reportVideoComplete();
        }
    }

    // 设置回调
    private ReaAdListener mReaAdListener;

    public void setReaAdListener(ReaAdListener listener) {
        mReaAdListener = listener;
    }

    /**
     * Callbacks for an outside listener; ReqCallBack receives true on load or waterfall success
     * and false on each request failure.
     */
    public interface ReaAdListener {
        void ReqCallBack(Boolean success);

        void ShowCallBack();

        void ClickCallBack();
    }

    //上报bidder胜出价格
    HashMap<String, String> winPriceMap = new HashMap();

    /**
     * Replaces the map reference; the new map is read by reportShow and adsRevenueOnNewEvent.
     */
    public void setWinMap(HashMap<String, String> winPriceMap) {
        DAULogger.LogD("setWinMap winPriceMap : " + winPriceMap);
        this.winPriceMap = winPriceMap;
    }

    /**
     * Each entry becomes "&key=value" in HashMap iteration order, which is unspecified; an empty
     * map gives "".
     */
    private String getWinMapParam() {
        String param = "";
        for (Map.Entry<String, String> entry : winPriceMap.entrySet()) {
            param = param + "&" + entry.getKey() + "=" + entry.getValue();
        }
        DAULogger.LogD("getWinMapParam param : " + param);
        return param;
    }

    private void clearWinMap() {
        winPriceMap.clear();
    }

    /**
     * Fill time follows the same clock choice and 300-second cap as the failure report; e.g. 2500
     * ms gives "&upType=2&fillTime=2.5".
     */
    protected void reportRequest() {
        double endTime = System.currentTimeMillis();
        double time;
        if (isCacheRequest()) {
            time = (endTime - startRequestTime) / 1000;
        } else {
            time = (endTime - startRotaRequestTime) / 1000;
        }
        if (time > limitTime) {
            time = limitTime;
        }
        String timeString = String.format(Locale.US, "%.1f", time);

        DAULogger.LogE(" 请求成功 耗时 : " + timeString);
        reportSever(getReportParam() + "&upType=2&fillTime=" + timeString);
        adsOnNewEvent(INT_ADS_REQUEST_SUC);
    }

    /**
     * Arming the flags here lets exactly one click and one video-complete report follow each show.
     */
    protected void reportShow(String showPrice, int priceType) {
        //准许上传点击参数
        canReportClick = true;
        canReportVideoCompleted = true;

        String sWinPriceMap = getWinMapParam();
        String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=3" + sWinPriceMap;
        // Price fields are appended only when both a non-empty price and a non-zero priceType are
        // given; reportShow(null, 0) sends the upType 3 report without them.
        if (!TextUtils.isEmpty(showPrice) && priceType != 0) {
            param = param + "&showPrice=" + showPrice + "&priceType=" + priceType;
            DAULogger.LogE("showPrice : " + showPrice + " priceType:" + priceType);
        }
        DAULogger.LogE("param : " + param);
        reportSever(param);

        // Revenue is reported for every show, banners included, before the banner filter below can
        // stop the show analytics event.
        adsRevenueOnNewEvent(showPrice);
        // 1: 插屏
        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_INTERS) {
            handleAdsLevel(UserAppHelper.curApp(), "inters_show_level");
        }

        // 0: banner
        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
            // For banners the show event is sent only when StatisticFilter.AdReportFilter returns
            // true; the server report and revenue have already been sent by then.
            if (!StatisticFilter.getInstance().AdReportFilter()) {
                return;
            }
        }
        adsOnNewEvent(INT_ADS_SHOW_SUC);

    }

    /**
     * Delegates through reportShowAd, so the listener callback and canReportData gate apply here
     * too.
     */
    protected void reportShow() {
        reportShowAd(null, 0);
    }

    public String getBannerClickPos() {
        return "";
    }

    /**
     * Consumes the click flag, so only the first click after a show reaches the server; later
     * clicks are logged as reClick.
     */
    protected void reportClick() {
        //是否准许上传点击，如果不准许，直接返回
        if (canReportClick) {
            canReportClick = false;
        } else {
            adsOnNewEvent(INT_ADS_REPORT_CLICK, 1);
            return;
        }
        String pos = "";
        // Only banners append a click position, from getBannerClickPos, which is empty by default
        // and leaves "&pos=".
        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_BANNER) {
            String clickPos = getBannerClickPos();
            pos = "&pos=" + clickPos;
        }
        DAULogger.LogD("reportClickAd clickPos : " + pos);
        String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=4" + pos;
        DAULogger.LogD("reportClickAd param : " + param);
        reportSever(param);
        adsOnNewEvent(INT_ADS_REPORT_CLICK);

        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_INTERS) {
            handleAdsLevel(UserAppHelper.curApp(), "inters_click_level");
        }

    }

    /**
     * Consumes the flag so each show yields at most one upType 16 report.
     */
    protected void reportVideoComplete() {
        //是否准许上传视频播完，如果不准许，直接返回
        if (canReportVideoCompleted) {
            canReportVideoCompleted = false;
        } else {
            return;
        }
        String param = getReportParam() + DAUConstant.getInstance().getGameParam() + "&upType=16";
        DAULogger.LogD("reportVideoComplete CompleteType :" + " &upType=16");
        reportSever(param);
        adsOnNewEvent(INT_ADS_REPORT_VIDEO_COMPLETE);
        // 4: 视频
        if (adzConfig.adzType == DAULocalConfig.ADS_TYPE_VIDEO) {
            handleAdsLevel(UserAppHelper.curApp(), "video_click_level");
        }

    }

    // 超时失败上报
    public void reportTimeOutFail() {
        // 上传服务器
        reportSever(getReportParam() + "&upType=10");
    }

    // 插屏关闭
    protected void reportIntersClose(int time) {
        // The close time is appended as sent, without the unit conversion used for request times.
        reportSever(getReportParam() + "&upType=13&itstCloseTime=" + time);
    }

    //bidder 统计
    public void reportBidPriceRequest() {
        // The bidder reports use upTypes 17, 18, 19 and 15 for request, success, failure and win;
        // the failure message is appended to the query string as given.
        String param = getReportParam() + "&upType=17";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价请求 17 param : ");
        reportSever(param);

    }

    public void reportBidPriceRequestSuccess() {
        String param = getReportParam() + "&upType=18";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价成功 18 param : ");
        reportSever(param);
    }

    public void reportBidPriceRequestFail(String msg) {
        String param = getReportParam() + "&upType=19&priceError=" + msg;
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价失败 19 param : ");
        reportSever(param);
    }


    public void reportBidPriceHigh() {
        String param = getReportParam() + "&upType=15";
        DAULogger.LogDByDebug(adzConfig.adzType + "--- bidder出价胜出 15 param : ");
        DAUConstant.getInstance().reportSever(param);
    }

    // 上报展示价格
    public void reportPrice(String showPrice, int priceType) {
        // upType 22 carries the price string and price type; adsRevenueOnNewEvent calls it for bid
        // platforms with priceType 1.
        String param = getReportParam() + "&showPrice=" + showPrice + "&priceType=" + priceType + "&upType=22";
        DAULogger.LogE("DAUAdsAdapter reportPrice : " + param);
        DAUConstant.getInstance().reportSever(param);

    }

    //统计平台
    private String[] dbt_ad_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};
    /**
     * Indexed by adzConfig.adzUnionType, so that value must be 0 or 1.
     */
    private String[] jhsdk_key = {"dbt", "admob"};
        /**
         * These codes double as indexes into dbt_ad_event, so the order of the two must stay
         * aligned, e.g. code 3 maps to "dbt_ad_click".
         */
        private static final int INT_ADS_REQUEST = 0;
        private static final int INT_ADS_REQUEST_SUC = 1;
        private static final int INT_ADS_SHOW_SUC = 2;
        private static final int INT_ADS_REPORT_CLICK = 3;
        private static final int INT_ADS_REPORT_SHOW_TIME_OUT = 4;
        private static final int INT_ADS_REPORT_VIDEO_COMPLETE = 5;
        private static final int INT_ADS_REQUEST_FAIL = 6;
        private static final int INT_ADS_SHOW_FAIL = 7;

    /**
     * Milestones and their levels pair by index: the fifth occurrence reaches 5 at index 2 and
     * fires level 3.
     */
    private static final int[] ads_click_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private static final int[] ads_click_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    //广告事件上报
    public void adsOnNewEvent(int type) {
        adsOnNewEvent(type, 0);
    }

    public void adsOnNewEvent(int type, int reClick) {
        // Only show, click, show-timeout and video-complete become analytics events; request and
        // request-success codes pass through with no effect.
        if ((type == INT_ADS_SHOW_SUC) || (type == INT_ADS_REPORT_CLICK) || (type == INT_ADS_REPORT_SHOW_TIME_OUT) || (type == INT_ADS_REPORT_VIDEO_COMPLETE)) {
            HashMap<String, Object> valueMap = new HashMap<String, Object>();
            int unionType = adzConfig.adzUnionType;
            String jhsdkKey = jhsdk_key[unionType];
            valueMap.put("jhsdk", jhsdkKey);
            valueMap.put("appId", DAUAdzManager.getInstance().appId);
            valueMap.put("adzId", adzConfig.adzId);
            valueMap.put("platId", adPlatConfig.platId);
            valueMap.put("adzCode", adzConfig.adzCode);
            valueMap.put("setId", adzConfig.setId);
            valueMap.put("flowGroupId", adzConfig.flowGroupId);
            valueMap.put("rotaId", adzConfig.rotaId);
            // reClick is attached only to click events: 0 for a counted click, 1 for a click
            // reported without a show.
            if (type == INT_ADS_REPORT_CLICK) {
                valueMap.put("reClick", reClick);
            }
            // Game properties are merged last, so a key they share with the ad fields overwrites
            // that value.
            valueMap.putAll(StatisticFilter.getInstance().getGameProperties());
            StatisticHelper.onNewEvent(dbt_ad_event[type], valueMap, new int[]{1, 4});
        }
    }

    /**
     * Sends an error event with the same ad fields plus the error code and message; the show-error
     * caller passes its code, request failures pass 0.
     */
    public void adsOnNewEventError(int type, int errCode, String errMsg) {
        // Only request failures go through StatisticFilter; show errors are always sent.
        if(type == INT_ADS_REQUEST_FAIL){
            if (!StatisticFilter.getInstance().AdReportFilter()) {
                return;
            }
        }
        HashMap<String, Object> valueMap = new HashMap<String, Object>();
        int unionType = adzConfig.adzUnionType;
        String jhsdkKey = jhsdk_key[unionType];
        valueMap.put("jhsdk", jhsdkKey);
        valueMap.put("appId", DAUAdzManager.getInstance().appId);
        valueMap.put("adzId", adzConfig.adzId);
        valueMap.put("platId", adPlatConfig.platId);
        valueMap.put("adzCode", adzConfig.adzCode);
        valueMap.put("setId", adzConfig.setId);
        valueMap.put("flowGroupId", adzConfig.flowGroupId);
        valueMap.put("rotaId", adzConfig.rotaId);
        valueMap.put("adzErrorCode", errCode);
        valueMap.put("adzErrorMsg", errMsg);
        valueMap.putAll(StatisticFilter.getInstance().getGameProperties());
        StatisticHelper.onNewEvent(dbt_ad_event[type], valueMap, new int[]{1, 4});

    }

    //开关 是否走dbtapi
    public static final boolean IS_DBT_API = false;
    /**
     * Returns early without a config. A bid platform starts from 0 instead of the configured
     * price, so only bid prices count for it.
     */
    public void adsRevenueOnNewEvent(String showPrice){
        if(adzConfig == null || adPlatConfig == null)return;
        //是否为bid平台
        boolean isBid = false;
        // The platform is a bid platform when any entry in bidPlatVirIds has its platId.
        if(adzConfig.bidPlatVirIds != null && adzConfig.bidPlatVirIds.size() > 0){//bid
            for (DAUBiddingConfig config : adzConfig.bidPlatVirIds) {
                if (config.platformId == adPlatConfig.platId) {
                    isBid = true;
                    DAULogger.LogD("adsRevenue isBid: true platId:" + adPlatConfig.platId);
                    break;
                }
            }
        }
        double revenue = adPlatConfig.price;
        if(isBid){
            revenue = 0;
        }
        double revenueBid = TypeUtil.ObjectToDouble(showPrice);
        double winPrice = 0;
        // The bidder win price comes from the "winPrice" key set through setWinMap.
        if (winPriceMap.containsKey("winPrice")) {
            winPrice = TypeUtil.ObjectToDouble(winPriceMap.get("winPrice"));
        }
        // For bids the show price wins over the win price, e.g. showPrice "1.5" gives revenue 1.5
        // and reportPrice("1500000.0", 1), the value scaled by one million.
        if(isBid){
            if (winPrice != 0) {
                revenue = winPrice;
            }
            if (revenueBid != 0) {
                revenue = revenueBid;
            }
            if (revenue != 0) {
                String showPriceR = revenue * 1000000 + "";
                reportPrice(showPriceR, 1);
            }
        }else{
            // Non-bid platforms keep the configured price unless a non-zero show price is given.
            if (revenueBid != 0) {
                revenue = revenueBid;
            }
        }
        // A revenue of zero sends no ads_revenue event; the currency is always sent as USD.
        if (revenue != 0) {
            DAULogger.LogD("adsRevenue revenue: " + revenue);
            HashMap<String, Object> valueMap = new HashMap<>();
            valueMap.put("revenue", revenue);
            valueMap.put("platId", adPlatConfig.platId);
            valueMap.put("adzCode",adzConfig.adzCode);
            valueMap.put("rate",adPlatConfig.rate);
            valueMap.put("currency","USD");
            StatisticHelper.onNewEvent("ads_revenue", valueMap,new int[]{1});
        }
    }

    private void handleAdsLevel(Context context, String eventName) {
        // The count per event name is kept in SharedPreferences, so it grows across sessions; it
        // keeps rising past 1000 but fires nothing more.
        int clickNum = SharedPreferencesUtil.getInstance().getInt(eventName, 0) + 1;
        SharedPreferencesUtil.getInstance().setInt(eventName, clickNum);
        // Exact match only, so each level fires once, on the count that reaches its milestone.
        for (int i = 0; i < ads_click_nums.length; i++) {
            if (clickNum == ads_click_nums[i]) {
                onEventByAdsClickNum(context, eventName, ads_click_levels[i]);
                return;
            }
        }
    }


    /**
     * 统计-触发广告行为累计
     *
     * @param eventName 事件id
     * @param level     等级数
     */
    private static void onEventByAdsClickNum(Context context, String eventName, int level) {
        // Sends the level to StatisticHelper, then a name with the level appended, e.g.
        // "inters_show_level_3", to AppsFlyer and Firebase.
        DAULogger.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventName + "，等级：" + level);
        HashMap<String, Object> valueMap = new HashMap<>();
        valueMap.put("level", level);
        StatisticHelper.onNewEvent(eventName, valueMap, new int[]{1});
        eventName = eventName + "_" + level;
        AppsflyerHelper.onEvent(eventName);
        FirebaseHelper.onEvent(eventName);
    }

    //vsplash
    public void reportVSplashRequest() {
        // Vertical-splash reports reuse upTypes 2, 3 and 4 with isVSplash=1 but skip the one-shot
        // flags and the analytics events.
        String param = getReportParam() + "&upType=2&isVSplash=1";
        DAULogger.LogD("reportVSplashRequest param : " + param);
        reportSever(param);
    }

    public void reportVSplashShow() {
        String param = getReportParam() + "&upType=3&isVSplash=1";
        DAULogger.LogD("reportVSplashShow param : " + param);
        reportSever(param);
    }

    public void reportVSplashClick() {
        String param = getReportParam() + "&upType=4&isVSplash=1";
        DAULogger.LogD("reportVSplashClick param : " + param);
        reportSever(param);
    }


    /**
     * No-op hooks below with neutral defaults for subclasses to override.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean onBackPressed() {
        return false;
    }

    public void resetBidShowNumCount() {

    }

    public void onShowDelay() {

    }

    public void stopLoad() {

    }

    /**
     * Defaults to false; adapters that can tell whether an ad is ready override it.
     */
    public boolean isLoaded() {
        return false;
    }

    //增加自定义skip函数
    public int getCustomSkipOutTime() {
        // 0 means no custom skip time, so getRotaTimeOut uses the configured rotation timeout.
        return 0;
    }

    /**
     * 是否是缓存型广告
     */
    public boolean isCacheRequest() {
        // True makes request and fill times run from reportRequestAd; overriding it with false
        // measures them from setRotaRequestTime.
        return true;
    }
}
