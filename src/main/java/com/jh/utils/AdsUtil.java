/*
 * Decides whether interstitial, video, inserted-video, native and banner ads may show, by
 * combining per-slot configuration from DAUAdzManager with close timestamps kept on this one
 * shared object. Callers ask a canShow method before showing and report a close through the
 * matching set method, which stores the current time; later checks turn that into elapsed seconds
 * and compare it with a configured gap. Each ad type's check passes through canConfigLimit, which
 * requires enough lifetime and daily play time and lets NumUtil veto the slot by request count.
 * Interstitials also cross-check the separate close times of regular and play-type interstitials
 * and the last video close.
 */
package com.jh.utils;

import android.content.Context;

import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.sdk.DAUAdzManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.TypeUtil;

import java.util.Locale;

/**
 * 管理广告展示时间管理类
 */

public class AdsUtil {
    static AdsUtil instance;

    /**
     * Creates the instance on first call and checks again inside the class lock so two racing
     * threads do not both construct one; every close timestamp lives on this single object.
     */
    public static AdsUtil getInstance() {
        if (instance == null) {
            synchronized (AdsUtil.class) {
                if (instance == null) {
                    instance = new AdsUtil();
                }
            }
        }
        return instance;
    }

    private final static String TAG = "AdsUtil  ";
    /**
     * Milliseconds of the last regular interstitial close. While it is 0 the elapsed value is the
     * whole epoch in seconds, which passes any configured gap.
     */
    private long mInterCloseTime = 0l; // 插屏关闭的时间
    /**
     * Milliseconds of the last play-type interstitial close, written by setIntersClose when
     * interType is "1" or from is "time".
     */
    private long mGamePlayInterCloseTime = 0l; // play插屏关闭的时间
    /**
     * Written by pause() with the time the app went to the background.
     */
    private long mPlayInterPauseTime = 0l; //退后台的时间

    /**
     * Gates videos and also interstitials, which must wait video_inter_space_time seconds after a
     * video closes.
     */
    private long mVideoCloseTime = 0l;
    private long mInsertVideoCloseTime = 0l;

    private long mNativeCloseTime = 0l;

    /**
     * Returns 0 when the slot has no config; getNativeSpaceTime treats that 0 as "not set" and
     * falls back to other sources.
     */
    private double getConfigSpace(int type){
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(type);
        if (config == null){
            return 0;
        }
        return config.spaceTime;
    }

    /**
     * Used by getInterSpaceTime, where a 0 result means "not set" and triggers the online and
     * local fallbacks.
     */
    private double getInterConfigSpace(int type, int subType){
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(type, subType);
        if (config == null){
            return 0;
        }
        return config.spaceTime;
    }

    /**
     * Here a 0 result is used directly as the gap, so with no config a video is held back only by
     * canConfigLimit.
     */
    private double getVideoConfigSpace(int type, int subType){
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getVideoConfig(type, subType);
        if (config == null){
            return 0;
        }
        return config.spaceTime;
    }

    /**
     * 游戏时长是否小于配置的延迟时间
     * @param delayMinutes 延迟时间，单位分钟
     * @return
     */
    private boolean isShowDelay(float delayMinutes) {
        int playTime = 0;
        try {
            // If the stored live time is missing or not a number, playTime stays 0 and any
            // positive delay counts as not yet reached.
            playTime = Integer.parseInt(DBTOnlineTimeAgent.instance().getLiveTimeSp()); //游戏时长，单位秒
        }catch (Exception e){
            DAULogger.LogDByDebug(" e : " + e.getMessage());
        }
        DAULogger.LogDByDebug(" playtime : " +playTime + "  delaytime分钟 : " +delayMinutes);
        // Seconds compared with minutes times 60: a 2-minute delay is 120 s, so 90 s of play
        // returns true (too early) and 120 s returns false.
        if (playTime < delayMinutes*60) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 每日累加时长是否小于配置的延迟时间
     * @param delayMinutes 延迟时间，单位分钟
     * @return
     */
    private boolean isShowDayDelay(float delayMinutes) {
        // Daily accumulated seconds from NumUtil; the same seconds-versus-minutes rule as
        // isShowDelay applies.
        int playTime = NumUtil.getInstance().getSavePlayTime(); //游戏时长，单位秒
        DAULogger.LogDByDebug(" day playtime : " +playTime + "  day delaytime分钟 : " +delayMinutes);
        if (playTime < delayMinutes*60) {
            return true;
        }else{
            return false;
        }
    }

    private static final String GAME_TIME_INTER_TYPE = "1"; //游戏play插屏类型

    private static final String PlayShowInterstitial ="time";

    /**
     * 当前是否可以展示插屏
     * @param context
     * @return
     */
    public boolean canShowInterstitial(Context context, String from, String interType) {
        // Applied to both interstitial kinds before routing. With the fallback of 30 passed to
        // ObjectToIntDef, a video closed 20 s ago gives 20 < 30 and blocks the interstitial.
        int space = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        int gameSpace = TypeUtil.ObjectToIntDef(
                BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(), "video_inter_space_time"), 30);
        DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "视频关闭/插屏展示的间隔时间：%d,服务器配置时间:%d", space,gameSpace));
        if (space < gameSpace) {
            return false;
        }
        // Only interType decides the route here: "1" uses the sub-type 3 config, anything else the
        // sub-type 0 config.
        if (GAME_TIME_INTER_TYPE.equals(interType)){ //游戏play插屏
            if (canGamePlayInterShow()){
                return true;
            }
            return false;
        }
        if (canInterShow()) {
            return true;
        }
        return false;
    }

    /**
     * Both the time since the last regular close and the time since the last play close must reach
     * the same gap from getPlayInterOtherTime(3); with a gap of 5, a regular close 3 s ago blocks.
     */
    private boolean canGamePlayInterShow() {
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(
                DAULocalConfig.ADS_TYPE_INTERS, 3);
        if (canConfigLimit(config)) {
            int space = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
            int gamePlayInterSpace = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime)/1000);
            int realTime = getPlayInterOtherTime(3);
            DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "游戏play插屏/插屏的间隔时间：%d,服务器配置时间:%d", space,realTime));
            DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "play插屏/游戏play插屏的间隔时间：%d,服务器配置时间:%d", gamePlayInterSpace,realTime));
            if (space >= realTime && gamePlayInterSpace >= realTime){
                return true;
            }
        }
        return false;
    }

    /**
     * 插屏是否可见
     *
     * @return
     */
    private boolean canInterShow() {
        // Regular interstitials use the sub-type 0 config and add the InterstititalDelayTime rule
        // before the timing checks.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getIntersConfig(
                DAULocalConfig.ADS_TYPE_INTERS, 0);
        if (canConfigLimit(config)) {
            if (!canShowDelayInter()){
                DAULogger.LogDByDebug(" 打包规则控制，延迟展示");
                return false;
            }
            int space = (int) ((System.currentTimeMillis() - mInterCloseTime) / 1000);
            int realTime = getInterSpaceTime();
            int gamePlayInterSpace = (int) ((System.currentTimeMillis() - mGamePlayInterCloseTime)/1000);
            int playRealTime = getPlayInterOtherTime(0);
            DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "插屏/play插屏的间隔时间：%d,服务器配置时间:%d", space,realTime));
            DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "插屏/tplay插屏的间隔时间：%d,服务器配置时间:%d", gamePlayInterSpace,playRealTime));
            // Two separate gaps: with realTime 30 and playRealTime 5, a regular close 40 s ago but
            // a play close 2 s ago still returns false.
            if (space >= realTime && gamePlayInterSpace >= playRealTime){
                return true;
            }
        }
        return false;
    }


    /**
     * 是否 满足延迟时间配置
     * @return
     */
    private boolean canShowDelayInter(){
        // The constant is compared as is with the saved daily play time. The test is strict, so
        // with the default 0 and no recorded play time this returns false.
        int delayTime =  ConstantReader.getAdsContantValueInt("InterstititalDelayTime", 0);
       int playTime = NumUtil.getInstance().getSavePlayTime();
       DAULogger.LogDByDebug(" day playtime : " + playTime + "  InterstititalDelayTime : " + delayTime);
       if (playTime > delayTime){
           return true;
       }
       return false;
    }

    /**
     * 设置插屏关闭时间
     */
    public void setIntersClose(String from, String interType) {
        DAULogger.LogDByDebug("setIntersClose game: "+from+ "type: "+interType);
        // Unlike canShowInterstitial, which routes by interType alone, a close whose from is "time"
        // is also recorded as a play close.
        if (GAME_TIME_INTER_TYPE.equals(interType) || PlayShowInterstitial.equals(from)) { // play插屏的
            mGamePlayInterCloseTime = System.currentTimeMillis();
        } else {
            mInterCloseTime = System.currentTimeMillis();
        }
    }


    /**
     * The waterfall config's spaceTime wins when non-zero; otherwise the online value is used,
     * with the local constant as its fallback.
     */
    private int getInterSpaceTime() {
        int waterSpaceTime = (int) getInterConfigSpace(DAULocalConfig.ADS_TYPE_INTERS, 0);

        if (waterSpaceTime != 0) {
            return waterSpaceTime;
        }
        return getOnlineInterTime();
    }

    private int getOnlineInterTime() {
        // 插屏的时间间隔时间
        int interTime = ConstantReader.getAdsContantValueInt("InterstititalIntervalTime", 30);
        // With no online value and a local InterstititalIntervalTime of 45 the result is 45; with
        // neither it is 30.
        return TypeUtil.ObjectToIntDef(
                BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(), "chapin_time_v2"),
                interTime);
    }

    /**
     * 获取play插屏时间间隔
     */
    private int getPlayInterOtherTime(int subtype) {
        // Reads the interstitial config's interOtherItst. A null config or a 0 value falls back to
        // OtherShowIntersTime, default 5.
        DAUInterstitialConfig config = DAUAdzManager.getInstance().
                getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS, subtype);
        int waterSpaceTime = 0;
        if (config != null){
            waterSpaceTime = config.interOtherItst;
        }
        if (waterSpaceTime != 0) {
            return waterSpaceTime;
        }
        return ConstantReader.getAdsContantValueInt("OtherShowIntersTime", 5);
    }

    /**
     * 当前是否可展示视频
     *
     * @param context
     * @return
     */
    public boolean canShowVideo(Context context) {

        // 不能超过展示的最大值
        DAUAdzBaseConfig baseConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 0);
        // Video uses the sub-type 0 video config; a failed limit check returns before any timing
        // is looked at.
        if (!canConfigLimit(baseConfig)) {
            return false;
        }
        int space = (int) ((System.currentTimeMillis() - mVideoCloseTime) / 1000);
        // A value of 2.9 s becomes 2 after the int cast, and a missing config gives 0, so only the
        // limit check applies.
        int realTime = (int) getVideoConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO, 0);

        DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "视频的间隔时间：%d,服务器配置时间:%d", space,realTime));
        if (space >= realTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置视频关闭时间
     */
    public void setVideoClose() {
        mVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * Inserted video uses sub-type 1 and its own close time; unlike interstitials it does not look
     * at the last regular video close.
     */
    public boolean canShowInsertVideo(Context context) {

        // 不能超过展示的最大值
        DAUAdzBaseConfig baseConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO, 1);
        if (!canConfigLimit(baseConfig)) {
            return false;
        }

        int space = (int) ((System.currentTimeMillis() - mInsertVideoCloseTime) / 1000);

        int realTime = (int) getVideoConfigSpace(DAULocalConfig.ADS_TYPE_VIDEO, 1);

        DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "插页式视频的间隔时间：%d,服务器配置时间:%d", space,realTime));

        if (space >= realTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置插页式视频关闭时间
     */
    public void setInsertVideoClose() {
        mInsertVideoCloseTime = System.currentTimeMillis();
    }

    /**
     * 当前是否可展示native
     */
    public boolean canShowNative(Context context) {

        // Native uses the plain per-type config rather than a sub-typed one, and its gap comes
        // from getNativeSpaceTime.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_NATIVE);
        if (!canConfigLimit(config)) {
            return false;
        }

        int space = (int) ((System.currentTimeMillis() - mNativeCloseTime) / 1000);

        int realTime = getNativeSpaceTime();

        DAULogger.LogDByDebug(String.format(Locale.ENGLISH, "信息流的间隔时间：%d,服务器配置时间:%d", space,realTime));

        if (space >= realTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置native广告关闭的时间
     */
    public void setNativeClose() {
        mNativeCloseTime = System.currentTimeMillis();
    }

    private int getNativeSpaceTime() {

        int nativeWaterSpaceTime = (int) getConfigSpace(DAULocalConfig.ADS_TYPE_NATIVE);

        if (nativeWaterSpaceTime != 0) {
            return nativeWaterSpaceTime;
        }

        // The local NativeIntervalTime defaults to 0, so with no config, online value or constant
        // a native ad has no gap at all.
        int nativeTime = ConstantReader.getAdsContantValueInt("NativeIntervalTime", 0);
        return TypeUtil.ObjectToIntDef(
                BaseActivityHelper.getOnlineConfigParams(UserAppHelper.curApp(), "native_time"),
                nativeTime);
    }

    /**
     * 是否可展示banner
     */
    public boolean canShowBanner() {
        // Banners have no timing gap; only the play-time and request-count limits apply.
        DAUAdzBaseConfig config = DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
        return canConfigLimit(config);
    }


    /**
     * config的限制
     * @return
     */
    private boolean canConfigLimit(DAUAdzBaseConfig config) {
        // A null config leaves both delays at 0, so neither play-time check can block.
        float delaytime = 0;
        float dayDelaytime = 0;
        if (config != null){
            delaytime = (float) config.delayTime;
            dayDelaytime = (float) config.dayDelayTime;
        }
        // Checks run in order: lifetime play time, then daily play time, then request count; the
        // first failure returns false.
        if (isShowDelay(delaytime)){ // 判断游戏时长
            return false;
        }
        if (isShowDayDelay(dayDelaytime)){//每日累计时长
            return false;
        }
        // NumUtil decides, from the config, whether its request count still allows showing.
        boolean canShow = NumUtil.getInstance().canBaseConfigReqMaxNum(config);
        if (!canShow) {
            DAULogger.LogDByDebug(TAG + config.adzCode + " 受限不展示 ");
            return false;
        }
        return true;
    }


    /**
     * Only logs; no timestamp is changed on resume.
     */
    public void resume() {
        DAULogger.LogDByDebug(TAG + " resume ");
    }

    /**
     * 退后台时间
     */
    public void pause() {
        DAULogger.LogDByDebug(TAG + " pause ");
        mPlayInterPauseTime = System.currentTimeMillis();
    }



}
