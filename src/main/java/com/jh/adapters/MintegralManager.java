/*
 * Holds the process-wide Mintegral SDK init state and lets only one init run at a time. initSDK
 * sets GDPR consent for users in the EEA or at an unknown location, then starts SDK init. A caller
 * that arrives while isRequesting is true only has its listener queued. On success the init flag
 * is set, every queued listener runs and the queue is cleared. On failure the flag resets, but
 * queued listeners stay in the list until a later init succeeds.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.jh.utils.DAULogger;
import com.mbrg.adapter.custom.common.MBridgePrivacySettings;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MintegralManager {

	/**
	 * Volatile so that writes made in the init callbacks are visible to later initSDK calls on
	 * other threads.
	 */
	private volatile boolean isRequesting = false;
	private static MintegralManager instance;

	private static final String TAG = "MintegralManager";
	private List<onInitListener> listenerList = new ArrayList<>();
	/**
	 * Static, so isInit reports any successful init in the process; a failed init sets it back to
	 * false.
	 */
	private static boolean   init        = false;

	private MintegralManager() {

	}

	/**
	 * Lazily creates the single instance; the lock stops two racing first callers from each making
	 * one.
	 */
	public static MintegralManager getInstance() {
		if (instance == null) {
			synchronized (MintegralManager.class) {
				if (instance == null) {
					instance = new MintegralManager();
				}
			}
		}
		return instance;
	}

	public void initSDK(Context context, String mAppId, String mAppKey) {
		initSDK(context, mAppId, mAppKey, null);
	}

	public void initSDK(Context context, String mAppId, String mAppKey, onInitListener listener) {
		log("开始初始化 MTG" + "版本：MAL_16.5.91");
		// The flag is set before sdk.init, so a call made during init joins the listener queue
		// instead of starting a second init.
		if (!isRequesting) {
			isRequesting = true;
			if (listener != null) {
				listenerList.add(listener);
			}
			if (context != null) {
				boolean gdprLocation = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
				boolean isAllowPersonalAd = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
				DAULogger.LogDByDebug(
						"Mintegral Adapter 初始化 GDPR是否位于欧盟：" + gdprLocation + " GDPR是否同意个性化广告：" + isAllowPersonalAd);
				// Consent is only passed to the SDK for users in the EEA or unknown location
				if (gdprLocation) {
					if (isAllowPersonalAd) {
						MBridgePrivacySettings.setHasUserConsent(true, context);
					} else {
						MBridgePrivacySettings.setHasUserConsent(false, context);
					}
				}
			}
			DAULogger.LogDByDebug("MintegralManager initSDK appid : " + mAppId);
			DAULogger.LogDByDebug("MintegralManager initSDK appkey : ***");
			MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
			Map<String, String> map = sdk.getMBConfigurationMap(mAppId, mAppKey);
			sdk.init(map, context, new SDKInitStatusListener() {

				@Override
				public void onInitSuccess() {
					DAULogger.LogDByDebug("MintegralManager onInitSuccess");
					init = true;
					log("初始化成功");
					isRequesting = false;
					for (onInitListener listener : listenerList) {
						if (listener != null) {
							listener.onInitSucceed();
						}
					}
					// Clearing after the loop means each queued listener fires once, for one
					// successful init.
					listenerList.clear();
				}

				@Override
				public void onInitFail(String error) {
					DAULogger.LogDByDebug("MintegralManager onInitFail error: " + error);
					init = false;
					isRequesting = false;
				}
			});
		} else {
			if (listener != null) {
				listenerList.add(listener);
			}
		}
	}

	interface onInitListener {

		public void onInitSucceed();
	}

	private static void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}

	public boolean isInit() {
		return init;
	}
}
