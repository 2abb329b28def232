/*
 * Adapts the Mintegral new-interstitial SDK to the DAU interstitial adapter contract.
 * startRequestAd reads an app id, app key and unit id from the config. Then, on the UI thread, it
 * either loads right away or waits for MintegralManager to finish SDK init. loadVideo builds one
 * reusable handler wired to videoListener, and that listener's notify calls are the only path by
 * which load results, shows, clicks and closes reach the base class. isShow blocks a second show
 * while an ad is on screen.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MintegralInterstitialAdapter extends DAUInterstitialAdapter {

	private static String TAG = "804------Mintegral New Inters ";
	private boolean isShow = false;

	public MintegralInterstitialAdapter(Context ctx, DAUInterstitialConfig adPlatConfigInfo ,
			DAUAdPlatDistribConfig adPlatDistributConfig, DAUInterstitialCoreListener listener) {
		super(ctx, adPlatConfigInfo, adPlatDistributConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log(" 广告开始");
		boolean isStartLoadAd = false;
		if (AdmobManager.getInstance().isUnderAndroid6()) {
			return isStartLoadAd;
		}
		String adIdValues = adPlatConfig.adIdVals;
		// adIdVals must be "appid,appkey,unitid"; split drops trailing empty parts, so "a,b,"
		// gives two entries and the request is refused with false.
		String[] adId = adIdValues.split(",");
		if (adId.length < 3) {
			return isStartLoadAd;
		}
		final String appid = adId[0];
		final String appkey = adId[1];
		final String unitid = adId[2];
		log(" unitid: " + unitid);
		// ctx is cast to Activity, so it must be one; a finishing Activity gets no load and false
		// is returned.
		if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {
			isStartLoadAd = true;
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MintegralManager instance = MintegralManager.getInstance();

					if (instance.isInit()) {
						loadVideo(unitid);
					} else {
						// If an init is already running, MintegralManager only queues this
						// listener, and loadVideo runs once that init succeeds.
						instance.initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {

							@Override
							public void onInitSucceed() {
								loadVideo(unitid);
							}
						});
					}
				}
			});
		}
		return isStartLoadAd;
	}

	private void loadVideo(String unitid) {

		// Built once per adapter and reused across requests, so the listener stays attached
		// between loads.
		if (interHandler == null) {
			interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
			interHandler.setInterstitialVideoListener(videoListener);
			
		}
		// An ad still cached from an earlier load is reported as success at once, without another
		// load.
		if (interHandler.isReady()) {
			log(" loadVideo isReady ");
			notifyRequestAdSuccess();
		} else {
			log("loadVideo noReady");
			interHandler.load();
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			// isShow is true from onAdShow until onAdClose, so a call while an ad is on screen
			// does nothing.
			if (!isShow) {
				((Activity) ctx).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (interHandler != null) {
							if (interHandler.isReady()) {
								interHandler.show();
							}
						}
					}
				});
			}
		}
	}
	private MBNewInterstitialHandler interHandler = null;
	
	

	@Override
	public boolean isLoaded() {
		return interHandler != null && interHandler.isReady();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// The listener is detached before the handler is dropped, so late SDK callbacks no longer
		// reach this adapter; the next loadVideo gives a new handler the same listener.
		if (interHandler != null) {
			interHandler.setInterstitialVideoListener(null);
			interHandler = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// The tag is rebuilt from platId on each call, so log lines carry the configured platform
		// id rather than the fixed 804 prefix.
		TAG = adPlatConfig.platId + "------Mintegral New Inters ";
		DAULogger.LogDByDebug(TAG + msg);
	}
	public static final int ADPLAT_ID = 804;
	private NewInterstitialListener videoListener = new NewInterstitialListener() {

		@Override
		public void onAdClicked(MBridgeIds ids) {
			log(" onAdClicked 点击广告"+ids);
			notifyClickAd();
		}
		/**
		 * On loadCampaignSuccess.
		 */

		@Override
		public void onLoadCampaignSuccess(MBridgeIds ids) {
			log("onLoadCampaignSuccess:"+ids);
		}
		/**
		 * On resourceLoadSuccess
		 */

		@Override
		public void onResourceLoadSuccess(MBridgeIds ids) {
			log("onResourceLoadSuccess 请求成功"+ids);
			// A success callback counts only if the handler also reports ready; otherwise the
			// request is failed.
			if(interHandler != null && interHandler.isReady()){
				notifyRequestAdSuccess();
			}else{
				notifyRequestAdFail("虽然返回成功，实际失败");
			}
		}
		/**
		 * On loadFail.
		 */

		@Override
		public void onResourceLoadFail(MBridgeIds ids, String errorMsg) {
			log("id: "+ids+"onResourceLoadFail 请求失败 errorCode :"+errorMsg);
			notifyRequestAdFail(errorMsg);
		}
		/**
		 * On showFail.
		 */

		@Override
		public void onShowFail(MBridgeIds ids, String errorMsg) {
			log("id: "+ids+" onShowFail 展示失败"+errorMsg);
			if (interHandler != null) {
				// Dropping the handler makes the next loadVideo create a fresh one with the
				// listener attached again.
				interHandler = null;
			}

			notifyShowAdError(0, errorMsg);
			// The close notification follows the error, so the caller sees the failed show end as
			// well.
			notifyCloseAd();
		}
		/**
		 * On adShow
		 */

		@Override
		public void onAdShow(MBridgeIds ids) {
			log("id: "+ids+" onAdShow 展示广告");

			notifyShowAd();
			isShow = true;
		}

		/**
		 * On onAdClose
		 */
		@Override
		public void onAdClose(MBridgeIds ids, RewardInfo info) {
			log(" onAdClose 广播广告 "+ids);
			notifyCloseAd();
			isShow = false;
		}

		@Override
		public void onVideoComplete(MBridgeIds ids) {
			log(" onVideoComplete 视频播放完成"+ids);
		}

		@Override
		public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo info) {
			log(" ==onAdCloseWithNIReward==  MBridgeIds :"+ids);
		}

		@Override
		public void onEndcardShow(MBridgeIds ids) {
			log(" ==onEndcardShow=="+ids);
		}
	};

}
