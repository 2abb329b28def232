/*
 * Adapts the Mintegral rewarded-video SDK to the DAU video adapter contract. startRequestAd reads
 * an app id, app key and unit id from the config. Then, on the UI thread, it either loads right
 * away or loads after MintegralManager completes init. loadVideo reuses one handler bound to
 * mRewardVideoListener. That listener turns load, show, click, completion and close events into
 * base-class notifications, and the reward is granted when the video completes.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralVideoAdapter extends DAUVideoAdapter {

	private static String TAG = "661------Mintegral Video ";

	public MintegralVideoAdapter(Context ctx, DAUVideoConfig adPlatConfigInfo,
			DAUAdPlatDistribConfig adPlatDistributConfig, DAUVideoCoreListener listener) {
		super(ctx, adPlatConfigInfo, adPlatDistributConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");
		boolean isStartLoadAd = false;
		if (AdmobManager.getInstance().isUnderAndroid6()) {
			return isStartLoadAd;
		}
		String adIdValues = adPlatConfig.adIdVals;
		String[] adId = adIdValues.split(",");
		// Expects "appid,appkey,unitid"; with "a,b" only two parts exist, so no load starts and
		// false is returned.
		if (adId.length < 3) {
			return isStartLoadAd;
		}
		final String appid = adId[0];
		final String appkey = adId[1];
		final String unitid = adId[2];
		log(" unitid: " + unitid);
		if (!TextUtils.isEmpty(unitid) && ctx != null && !((Activity) ctx).isFinishing()) {
			isStartLoadAd = true;
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Exceptions from init or load inside the Runnable are printed and swallowed,
					// so no request result is notified for them.
					try {
						MintegralManager instance = MintegralManager.getInstance();

						if (instance.isInit()) {
							loadVideo(unitid);
						} else {
							instance.initSDK(ctx, appid, appkey, new MintegralManager.onInitListener() {

								@Override
								public void onInitSucceed() {
									loadVideo(unitid);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		return isStartLoadAd;
	}

	private void loadVideo(String unitid) {
		// Created once per adapter, so later requests reuse it together with its listener.
		if (mMTGRewardVideoHandler == null) {
			mMTGRewardVideoHandler = new MBRewardVideoHandler(ctx, "", unitid);
			mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);

		}
		// A still-cached ad is reported as loaded at once instead of starting a new load.
		if (mMTGRewardVideoHandler.isReady()) {
			log("广告已经缓存，可以直接播放");
			notifyRequestAdSuccess();
		} else {
			log("广告已经没有缓存，重新load");
			mMTGRewardVideoHandler.load();
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");

		// There is no on-screen flag here; a show happens only if the handler exists and reports
		// ready.
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mMTGRewardVideoHandler != null) {
						if (mMTGRewardVideoHandler.isReady()) {
							mMTGRewardVideoHandler.show();
						}
					}
				}
			});
		}
	}
	private MBRewardVideoHandler mMTGRewardVideoHandler = null;

	@Override
	public boolean isLoaded() {
		return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady();
	}

	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// The listener is detached first so that callbacks arriving after clearing do not reach
		// this adapter.
		if (mMTGRewardVideoHandler != null) {
			mMTGRewardVideoHandler.setRewardVideoListener(null);
			mMTGRewardVideoHandler = null;
		}

	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		finish();
	}

	private void log(String msg) {
		// Rebuilt from platId on each call, so log lines carry the configured platform id instead
		// of the fixed 661 prefix.
		TAG = adPlatConfig.platId + "------Mintegral Video ";
		DAULogger.LogDByDebug(TAG + msg);
	}

	public static final int ADPLAT_ID = 661;
	RewardVideoListener mRewardVideoListener = new RewardVideoListener() {

		@Override
		public void onLoadSuccess(MBridgeIds placementId) {
			log("onLoadSuccess");
		}

		@Override
		public void onVideoLoadSuccess(MBridgeIds placementId) {
			log("onVideoLoadSuccess:"+placementId.getUnitId());
			// A load callback counts as success only if the handler also reports ready; otherwise
			// the request is failed.
			if(mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isReady()){
				notifyRequestAdSuccess();
			}else{
				notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
			}
		}

		@Override
		public void onVideoLoadFail(MBridgeIds placementId, String errorMsg) {
			log("onVideoLoadFail errorMsg = "+errorMsg);
			notifyRequestAdFail("errorMsg = "+errorMsg);
		}

		@Override
		public void onShowFail(MBridgeIds placementId, String errorMsg) {
			log("onShowFail");
			// The error is followed by a close notification, and the handler is kept, unlike in
			// the interstitial adapter.
			notifyShowAdError(0,errorMsg);
			notifyCloseVideoAd();
		}

		@Override
		public void onAdShow(MBridgeIds placementId) {
			log("onAdShow");
			notifyVideoStarted();
		}

		/**
		 * On adClose.
		 */

		@Override
		public void onAdClose(MBridgeIds placementId, RewardInfo rewardinfo) {
			log("onAdClose");
			notifyCloseVideoAd();
		}

		/**
		 * On videoADClicked.
		 */

		@Override
		public void onVideoAdClicked(MBridgeIds placementId) {
			log("onVideoAdClicked");
			notifyClickAd();
		}

		@Override
		public void onVideoComplete(MBridgeIds placementId) {
			log("onVideoComplete");
			// Completion and reward are both sent only here, so closing before the video completes
			// produces no reward notification.
			notifyVideoCompleted();
			notifyVideoRewarded("");
		}

		@Override
		public void onEndcardShow(MBridgeIds placementId) {
			log("onEndcardShow");
		}
	};

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

}
