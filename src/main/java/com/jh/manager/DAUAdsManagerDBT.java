/*
 * Routes the host game's ad calls to ad controllers: one banner, up to four interstitial slots, a
 * main video and an insert video. The banner path works in two steps. initBanner attaches a
 * full-screen RelativeLayout overlay to the Activity and records the status-bar height on notched
 * portrait screens. Each showBanner variant then detaches the controller's ad view and re-adds it
 * to that overlay with top or bottom alignment rules. Interstitial and video methods check their
 * controller for null and only log when the matching init was never called. Lifecycle, back-press,
 * configuration and activity-result callbacks go to whichever of the listed controllers exist, and
 * reSetConfig pushes fresh configs from DAUAdzManager into them before calling the base class.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.adapters.DAUAdsApp;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.configmanager.DAULocalConfig;
import com.jh.controllers.DAUBannerController;
import com.jh.controllers.DAUInterstitialController;
import com.jh.controllers.DAUVideoController;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.NotchInScreen;

import java.util.Map;

public class DAUAdsManagerDBT extends DAUAdsManagerBase{

    /**
     * Holds the single manager that getInstance creates; it stays null until the first getInstance
     * call.
     */
    static DAUAdsManagerDBT instance;
    /**
     * Overlay container that initBanner adds on top of the Activity content; every showBanner
     * places the banner view inside it, and it is null until initBanner runs.
     */
    private ViewGroup mBannerContainer;
    DAUBannerController mBannerController;
    DAUInterstitialController mIntersController;
    DAUInterstitialController mIntersController2;
    DAUInterstitialController mIntersController3;
    DAUInterstitialController mIntersController4;
    DAUVideoController mVideoController;
    DAUVideoController mInsertVideoController;
    /**
     * Set only in initBanner when the screen has a notch and is in portrait at that moment;
     * otherwise it stays 0 and top banners get no extra margin.
     */
    private int mStatusBarHeight;
    /**
     * Offset for the mBannerTopY argument: only values above it carry a bottom margin, equal to
     * the value minus 10000.
     */
    private final int bannerTopYLimit = 10000;

    /**
     * Double-checked creation: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two racing threads from both constructing one.
     */
    public static DAUAdsManagerBase getInstance() {

        if (instance == null) {

            synchronized (DAUAdsManagerDBT.class) {

                if (instance == null) {

                    instance = new DAUAdsManagerDBT();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before any showBanner call, and context must be an Activity because of the cast
     * below. Calling it again adds a second overlay and replaces the controller.
     */
    @Override
    public void initBanner(DAUBannerConfig config, Context context,DAUBannerListener listener) {
        DAULogger.LogE("initBanner");
        // The shared DAUAdsApp is resumed with this context before the banner controller is built.
        DAUAdsApp.getInstance().resume(context);
        mBannerContainer = new RelativeLayout(context);

        RelativeLayout.LayoutParams bannerContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((Activity) context).addContentView(mBannerContainer, bannerContainerParams);

        mBannerController = new DAUBannerController(config, context, listener);

        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Orientation is read only here; a later rotation does not recompute mStatusBarHeight.
        if (NotchInScreen.getInstance(context).hasNotchInScreen && ori == Configuration.ORIENTATION_PORTRAIT) {//如果有刘海屏并且是竖屏
            mStatusBarHeight = BaseActivityHelper.getStatusBarHeight(context);
        }
    }

    @Override
    public void showBanner(int align) {
        // align 2 places the banner at the top; 1 and every other value fall to the bottom.
        DAULogger.LogE("showBanner adPos : "+align);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        // A View that already has a parent cannot be added again, so the ad view is first removed
        // from whatever parent holds it; this is checked only when the overlay already has
        // children.
        if (mBannerContainer.getChildCount() > 0) {
            if (mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
                ((ViewGroup) (mBannerController.getAdView().getParent())).removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (align){
            case 2: // 顶部
                localAlign = RelativeLayout.ALIGN_PARENT_TOP;
                // On a notched portrait screen the top margin equals the status-bar height, so the
                // banner sits below the notch area instead of under it.
                if (mStatusBarHeight > 0){
                    bannerParams.setMargins(0, mStatusBarHeight, 0, 0);
                }
                break;
            case 1: // 底部
            default:
                localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
        }
        bannerParams.addRule(localAlign, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        // show is called before getAdView is read for addView, so the view placed in the overlay
        // is the one the controller holds after showing.
        mBannerController.show();
        if(mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * 展示 banner，可以设置本次 banner 是否高刷
     * @param bannerAlign
     * @param isHighMemorySDK
     */
    @Override
    public void showBanner(int bannerAlign,boolean isHighMemorySDK) {
        // Same placement rules as the one-argument form; the only difference is that
        // isHighMemorySDK is passed on to the controller's show.
        DAULogger.LogE("showBanner adPos : "+bannerAlign);
        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        if (mBannerContainer.getChildCount() > 0) {
            if (mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
                ((ViewGroup) (mBannerController.getAdView().getParent())).removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (bannerAlign){
            case 2: // 顶部
                localAlign = RelativeLayout.ALIGN_PARENT_TOP;
                if (mStatusBarHeight > 0){
                    bannerParams.setMargins(0, mStatusBarHeight, 0, 0);
                }
                break;
            case 1: // 底部
            default:
                localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
        }
        bannerParams.addRule(localAlign, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        // The flag is forwarded per call; the other showBanner variant calls show with no
        // argument.
        mBannerController.show(isHighMemorySDK);
        if(mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    /**
     * 展示 banner，本次 banner 是否高刷或 mBannerTopY 控制 banner 不同的展示规则
     * @param bannerAlign
     * @param isHighMemorySDK
     * @param mBannerTopY 大于 10000 时，底部 banner 的底边距 = mBannerTopY - 10000
     */
    @Override
    public void showBanner(int bannerAlign, boolean isHighMemorySDK, int mBannerTopY) {
        // Bottom margin derived from mBannerTopY. For example, 10250 gives 250 and any value of
        // 10000 or less gives 0.
        int paddingBottom = 0;

        DAULogger.LogE("showBanner adPos : "+bannerAlign +" isHighMemorySDK:"+isHighMemorySDK+" mBannerTopY:"+mBannerTopY);
        // The test is a strict greater-than, so exactly 10000 leaves paddingBottom at 0. The
        // margin is computed even if the banner was never initialised, but then it goes unused.
        if(mBannerTopY > bannerTopYLimit){
            paddingBottom = mBannerTopY - bannerTopYLimit;
            DAULogger.LogE("使用 mBannerTopY ");
        }else{
            DAULogger.LogE("不使用 mBannerTopY ");
        }

        if (mBannerController == null) {
            DAULogger.LogE("No init Banner");
            return;
        }

        // Same detach-before-re-add step as the other variants, needed to avoid adding a view that
        // still has a parent.
        if (mBannerContainer.getChildCount() > 0) {
            if (mBannerController.getAdView() != null && mBannerController.getAdView().getParent() != null) {
                ((ViewGroup) (mBannerController.getAdView().getParent())).removeView(mBannerController.getAdView());
            }
        }

        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
        switch (bannerAlign){
            case 2: // 顶部
                localAlign = RelativeLayout.ALIGN_PARENT_TOP;
                if (mStatusBarHeight > 0){
                    bannerParams.setMargins(0, mStatusBarHeight, 0, 0);
                }
                break;
            case 1: // 底部
                localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
                // The bottom margin is applied only when bannerAlign is exactly 1. With
                // paddingBottom 250, the banner is lifted 250 pixels above the bottom edge.
                if(paddingBottom > 0){
                    bannerParams.setMargins(0, 0, 0, paddingBottom);
                }
                break;
            // Any alignment other than 1 or 2 still aligns to the bottom, but it ignores
            // mBannerTopY entirely.
            default:
                localAlign = RelativeLayout.ALIGN_PARENT_BOTTOM;
                break;
        }
        bannerParams.addRule(localAlign, RelativeLayout.TRUE);
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        mBannerController.show(isHighMemorySDK);
        if(mBannerContainer != null) {
            mBannerContainer.addView(mBannerController.getAdView(), bannerParams);
        }
    }

    @Override
    public void hiddenBanner() {
        if (mBannerController != null){
            mBannerController.close();
        }
    }

    /**
     * Creates the regular interstitial controller only when config.playinters is 0 and starts its
     * first load at once. Any other value leaves mIntersController unchanged, null if it was never
     * set, so later load or show calls only log.
     */
    @Override
    public void initInterstitial(DAUInterstitialConfig config, Context context,
                                 DAUInterstitialListener listener) {

        // 常规插屏
        if (config.playinters == 0){
            mIntersController = new DAUInterstitialController(config, context, listener);
            mIntersController.load();
        }
    }

    /**
     * Fills the fourth interstitial slot only when playinters is 3; other values leave
     * mIntersController4 as it was.
     */
    @Override
    public void initGamePlayInterstitial(DAUInterstitialConfig config, Context context,
                                 DAUInterstitialListener listener) {

        // 游戏内插屏
        if (config.playinters == 3){
            mIntersController4 = new DAUInterstitialController(config, context, listener);
            mIntersController4.load();
        }

    }

    /**
     * Reloads the regular interstitial; it needs initInterstitial to have created the controller
     * first.
     */
    @Override
    public void loadInterstitial() {
        if (mIntersController != null) {
            mIntersController.load();
        } else {
            DAULogger.LogE("No init Interstitial");
        }
    }

    @Override
    public void loadGamePlayInterstitial() {
        if (mIntersController4 != null) {
            mIntersController4.load();
        } else {
            DAULogger.LogE("No init Interstitial5");
        }
    }

    /**
     * place is not used for routing; every call goes to mIntersController.
     */
    @Override
    public void showInterstitial(String place) {

        if (mIntersController != null) {

            DAULogger.LogE("showInterstitial ");
            mIntersController.show();
        } else {
            DAULogger.LogE("No init Interstitial");

        }
    }

    /**
     * Like showInterstitial, place is ignored and the call goes to the fourth slot's controller.
     */
    @Override
    public void showGamePlayInterstitial(String place) {
        if (mIntersController4 != null) {
            DAULogger.LogE("showInterstitial 5 ");
            mIntersController4.show();
        }else {
            DAULogger.LogE("No init GamePlay Interstitial");
        }
    }

    /**
     * Returns false when no controller exists; otherwise it reports the controller's isLoaded
     * state.
     */
    @Override
    public boolean isInterstitialReady(String place) {

        boolean isReady = false;
        if (mIntersController != null) {

            isReady = mIntersController.isLoaded();

        }
        return isReady;
    }

    /**
     * Returns false until initGamePlayInterstitial has created the fourth-slot controller.
     */
    @Override
    public boolean isGamePlayInterstitialReady(String place) {
        boolean isReady = false;
        if (mIntersController4 != null) {
            isReady = mIntersController4.isLoaded();
        }
        return isReady;
    }

    /**
     * Each call builds a fresh video controller, replacing any earlier one, and starts loading at
     * once.
     */
    @Override
    public void initVideo(DAUVideoConfig config, Context ctx, DAUVideoListener listener) {
        mVideoController = new DAUVideoController(config, ctx, listener);
        mVideoController.load();
    }

    @Override
    public void loadVideo() {
        if (mVideoController != null) {
            mVideoController.load();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void showVideo() {
        if (mVideoController != null) {
            mVideoController.show();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public boolean isVideoReady() {
        boolean isReady = false;
        if (mVideoController != null) {

            isReady = mVideoController.isLoaded();
        }
        return isReady;
    }

    /**
     * The report methods only forward to the video controller and log when it is missing; no state
     * is kept here.
     */
    @Override
    public void reportVideoRequest() {
        if (mVideoController != null) {
            mVideoController.reportVideoRequest();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoBack() {
        if (mVideoController != null) {
            mVideoController.reportVideoBack();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    @Override
    public void reportVideoClick() {
        if (mVideoController != null) {
            mVideoController.reportVideoClick();
        } else {
            DAULogger.LogE("No init Video");
        }
    }

    /**
     * Insert video uses its own controller, independent of mVideoController, so the two load, show
     * and report separately.
     */
    @Override
    public void initInsertVideo(DAUVideoConfig config,Context ctx,DAUVideoListener listener) {
        mInsertVideoController = new DAUVideoController(config, ctx, listener);
        mInsertVideoController.load();
    }

    @Override
    public void loadInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.load();
        } else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void showInsertVideo() {
        if (mInsertVideoController != null) {
            mInsertVideoController.show();
        } else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    /**
     * Returns false until initInsertVideo has run; otherwise it reports the insert controller's
     * isLoaded state.
     */
    @Override
    public boolean isInsertVideoReady() {
        boolean isReady = false;
        if (mInsertVideoController != null) {

            isReady = mInsertVideoController.isLoaded();
        }
        return isReady;
    }

    @Override
    public void reportInsertVideoRequest() {
        if (mInsertVideoController != null) {

            mInsertVideoController.reportVideoRequest();
        } else {
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoBack() {

        if (mInsertVideoController != null) {
            mInsertVideoController.reportVideoBack();
        }else{
            DAULogger.LogE("No init Insert Video");
        }
    }

    @Override
    public void reportInsertVideoClick() {

        if (mInsertVideoController != null) {

            mInsertVideoController.reportVideoClick();
        }else{
            DAULogger.LogE("No init Insert Video");
        }
    }

    /**
     * Forwards resume to the banner, all four interstitial slots and the main video controller
     * when each exists; mInsertVideoController is not in this list.
     */
    @Override
    public void resume(Context context) {

        if (mBannerController != null){
            mBannerController.resume();
        }

        if (mIntersController != null) {

            mIntersController.resume();
        }
        if (mIntersController2 != null) {

            mIntersController2.resume();
        }
        if (mIntersController3 != null) {

            mIntersController3.resume();
        }
        if (mIntersController4 != null) {

            mIntersController4.resume();
        }
        if (mVideoController != null) {

            mVideoController.resume();
        }

    }

    /**
     * Mirrors resume over the same set of controllers, skipping any that are null.
     */
    @Override
    public void pause(Context context) {

        if (mBannerController != null){
            mBannerController.pause();
        }
        if (mIntersController != null) {

            mIntersController.pause();
        }
        if (mIntersController2 != null) {

            mIntersController2.pause();
        }
        if (mIntersController3 != null) {

            mIntersController3.pause();
        }
        if (mIntersController4 != null) {

            mIntersController4.pause();
        }
        if (mVideoController != null) {

            mVideoController.pause();
        }

    }

    /**
     * Does nothing here, as does StarActPause below.
     */
    @Override
    public void StarActResume() {

    }

    @Override
    public void StarActPause() {

    }

    /**
     * Only the banner is closed on stop; interstitial and video controllers are left as they are.
     */
    @Override
    public void stop(Context context) {
        if (mBannerController != null){
            mBannerController.close();
        }
    }

    /**
     * Every existing controller in the list is notified, but the result is always false whatever
     * the controllers do.
     */
    @Override
    public boolean onBackPressed() {

        if (mBannerController != null){
            mBannerController.onBackPressed();
        }
        if (mIntersController != null) {

            mIntersController.onBackPressed();
        }
        if (mIntersController2 != null) {

            mIntersController2.onBackPressed();
        }
        if (mIntersController3 != null) {

            mIntersController3.onBackPressed();
        }
        if (mIntersController4 != null) {

            mIntersController4.onBackPressed();
        }
        if (mVideoController != null) {

            mVideoController.onBackPressed();
        }

        return false;
    }

    /**
     * Only the interstitial controllers receive the new orientation; the banner and video
     * controllers are not told.
     */
    @Override
    public void onConfigurationChanged(Context context,Configuration newConfig) {
        //1:竖屏 2:横屏
        int orientation = newConfig.orientation;
        DAULogger.LogDByDebug(" onConfigurationChanged "+orientation);

        if (mIntersController != null) {

            mIntersController.onConfigChanged(orientation);
        }
        if (mIntersController2 != null) {

            mIntersController2.onConfigChanged(orientation);
        }
        if (mIntersController3 != null) {

            mIntersController3.onConfigChanged(orientation);
        }
        if (mIntersController4 != null) {

            mIntersController4.onConfigChanged(orientation);
        }

    }

    /**
     * Hands the Application to the shared DAUAdsApp; it has no effect on the controllers held
     * here.
     */
    @Override
    public void initApplication(Application mApplication) {
        DAUAdsApp.getInstance().initApplication(mApplication);
    }

    /**
     * Forwards the result to each existing interstitial controller and to the main video
     * controller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mIntersController != null) {

            mIntersController.onActivityResult(requestCode, resultCode, data);
        }

        if (mIntersController2 != null) {

            mIntersController2.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController3 != null) {

            mIntersController3.onActivityResult(requestCode, resultCode, data);
        }
        if (mIntersController4 != null) {

            mIntersController4.onActivityResult(requestCode, resultCode, data);
        }
        if (mVideoController != null) {

            mVideoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Refreshes only controllers that already exist, looking up the latest config by type and slot
     * index: interstitial indexes 0 to 3 map to fields mIntersController to mIntersController4,
     * and video indexes 0 and 1 map to the main and insert video.
     */
    @Override
    public void reSetConfig(Map<String,DAUAdzBaseConfig> mConfigMap){
        if (mBannerController != null) {
            // The banner config is applied only when it is non-null and adzUnionType is 0; a null
            // banner config is never passed on.
            DAUBannerConfig config = (DAUBannerConfig) DAUAdzManager.getInstance().getConfig(DAULocalConfig.ADS_TYPE_BANNER);
            if (config != null && config.adzUnionType == 0) {
                mBannerController.reSetConfig(config);
            }
        }
        if (mIntersController != null) {
            DAUInterstitialConfig interstitialBean = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,0);
            // The condition reads as null OR (non-null AND adzUnionType 0), so a missing
            // interstitial config is still handed to reSetConfig, while a non-zero union type is
            // skipped.
            if (interstitialBean == null || interstitialBean != null && interstitialBean.adzUnionType == 0) {
                mIntersController.reSetConfig(interstitialBean);
            }
        }
        if (mIntersController2 != null) {
            DAUInterstitialConfig interstitialBean = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,1);
            if (interstitialBean == null || interstitialBean != null && interstitialBean.adzUnionType == 0) {
                mIntersController2.reSetConfig(interstitialBean);
            }
        }
        if (mIntersController3 != null) {
            DAUInterstitialConfig interstitialBean = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,2);
            if (interstitialBean == null || interstitialBean != null && interstitialBean.adzUnionType == 0) {
                mIntersController3.reSetConfig(interstitialBean);
            }
        }
        if (mIntersController4 != null) {
            DAUInterstitialConfig interstitialBean = DAUAdzManager.getInstance().getIntersConfig(DAULocalConfig.ADS_TYPE_INTERS,3);
            if (interstitialBean == null || interstitialBean != null && interstitialBean.adzUnionType == 0) {
                mIntersController4.reSetConfig(interstitialBean);
            }
        }
        if (mVideoController != null) {
            // Video slot 0 feeds the main video controller, with the same null-or-zero-union-type
            // rule as the interstitials.
            DAUVideoConfig videoConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO,0);
            if (videoConfig == null || videoConfig != null && videoConfig.adzUnionType == 0) {
                mVideoController.reSetConfig(videoConfig);
            }
        }
        if (mInsertVideoController != null) {
            DAUVideoConfig videoConfig = DAUAdzManager.getInstance().getVideoConfig(DAULocalConfig.ADS_TYPE_VIDEO,1);
            if (videoConfig == null || videoConfig != null && videoConfig.adzUnionType == 0) {
                mInsertVideoController.reSetConfig(videoConfig);
            }
        }
        // The base class is updated with the full map only after every controller here has been
        // refreshed.
        super.reSetConfig(mConfigMap);
    }

}
