/*
 * Sends the ad SDK's debug output to tagged log channels and builds an on-screen test panel for
 * firing ads by hand. Most log methods write plain text when the app is a debug build or log
 * display is switched on, and otherwise log an EncryptUtil-encoded form wrapped in #$# markers.
 * setLogView builds the panel only when logging is allowed, a marker file exists on external
 * storage and the install channel is not excluded. Its buttons share one click listener that maps
 * their ids to banner, interstitial and video calls, and the channel checks read a manifest
 * meta-data value through getMetaData.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.EncryptUtil;

import java.io.File;

public class DAULogger {

	private static String type = "splash";
	
	static final String TAG = "DAU";
	static final String DEBUGTAG = "DAU-DEBUG";
	static final String TESTTAG = "DAU-TEST";
	static final String CONFIGTAG = "DAU-CONFIG";
	static final String DEBUGADMOB = "ADMOB-DEBUG";
	static final String TIMERDEBUGTAG = "ADS-TIMER";

	/**
	 * Only LogDForTest reads this switch; it is independent of debug-build and log-display state.
	 */
	public static boolean IFTEST = false;

	private static TextView mTextView;

	/**
	 * Set by setLogView once the test panel is being built.
	 */
	private static Context mContext;

	/**
	 * Set by setLogView: true only when every condition passes and the panel is created, otherwise
	 * false.
	 */
	public static boolean isOpenAdsTest = false; //是否开启广告测试模式

	public static void LogE(String log) {
		if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogE(TAG, log);
		} else {
			UserAppHelper.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(log) + "#$#");
		}
	}

	/**
	 * Unlike the other tagged methods, messages for this tag are dropped entirely rather than
	 * encoded when logging is off.
	 */
	public static void LogDByAdMobDebug(String log) {
		if (!(UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog())){
			return;
		}
		UserAppHelper.LogD(DEBUGADMOB, log);
	}

	/**
	 * Alias that routes to the DEBUGTAG channel.
	 */
	public static void LogD(String log) {
		LogDByDebug(log);
	}

	public static void LogDByTimerDebug(String log) {
		if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(TIMERDEBUGTAG, log);
		} else {
			UserAppHelper.LogD(TIMERDEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(log) + "#$#");
		}
	}

	public static void LogDByDebug(String log) {
		if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(DEBUGTAG, log);
		} else {
			UserAppHelper.LogD(DEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(log) + "#$#");
		}
	}

	public static void LogDForTest(String log) {
		if (IFTEST) {
			UserAppHelper.LogD(TESTTAG, log);
		}
	}

	public static void LogDForConfig(String log) {
		if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()){
			UserAppHelper.LogD(CONFIGTAG, log);
		} else {
			UserAppHelper.LogD(CONFIGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(log) + "#$#");
		}
	}

	/**
	 * Matches the lowercase word or its capitalised form, so type "inters" matches "showInters";
	 * "close" matches every message and unknown types match none.
	 */
	private static boolean containType(String log, String type) {
		if (type.equals("banner")) {
			return log.contains(type) || log.contains("Banner");
		} else if (type.equals("inters")) {
			return log.contains(type) || log.contains("Inters");
		} else if (type.equals("video")) {
			return log.contains(type) || log.contains("Video");
		} else if (type.equals("close")) {
			return true;
		} else if (type.equals("splash")) {
			return log.contains(type) || log.contains("Splash");
		} else if (type.equals("native")) {
			return log.contains(type) || log.contains("Native");
		} else {
			return false;
		}
	}

	/**
	 * Only the existence of APP_TOOLS/<appKey>_AdTest under external storage is checked; the
	 * file's contents are never read.
	 */
	public static boolean getAdTestSwitch(Context mContext){
		File APP_TOOLS = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "APP_TOOLS");
		String filepath = APP_TOOLS + File.separator + (CommonUtil.getAppKey(Constant.sAppType.name, mContext) + "_AdTest");
		File fileTest = new File(filepath);
		return fileTest.exists();
	}
	
	public static void setLogView(Context mContext) {
		UserAppHelper.LogD(DEBUGTAG,"检测测试工具apk勾选情况  是否是debug包："+UserAppHelper.isDebugVersion()+" 是否勾选了开启测试模式："+
				UserAppHelper.isShowLog()+" 是否开启游戏测试模式："+
				BaseActivityHelper.getAppDebugStatic()+" 是否开启广告测试模式："+getAdTestSwitch(mContext));

		// Logging must be enabled, the marker file must exist and the channel must be allowed; if
		// any one fails, no views are added.
		if ((!UserAppHelper.isDebugVersion() && !UserAppHelper.isShowLog())
				|| !getAdTestSwitch(mContext)
				|| !allowMarket(mContext)){
			isOpenAdsTest = false;
			return;
		}
		isOpenAdsTest = true;
		UserAppHelper.LogD(DEBUGTAG,
				"setLogView");
		DAULogger.mContext = mContext;
		
		RelativeLayout reView = new RelativeLayout(mContext);
		// A 300 px tall strip pinned to the bottom with a 55 dp bottom margin; mContext must be an
		// Activity because it is cast for addContentView.
		FrameLayout.LayoutParams rePa = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 300);
		rePa.gravity = Gravity.BOTTOM;
		rePa.setMargins(0, 0, 0, CommonUtil.dip2px(UserAppHelper.curApp(), 55));
		reView.setBackgroundColor(0x55000000);
		((Activity) mContext).addContentView(reView,rePa);
		// The buttons sit in one horizontal row inside a scroll view, so the row can be scrolled
		// sideways when it is wider than the screen.
		HorizontalScrollView h_view = new HorizontalScrollView(mContext);
		RelativeLayout.LayoutParams h_rePa = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		h_rePa.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		h_rePa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		reView.addView(h_view, h_rePa);
		
		LinearLayout linearlayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams rePa2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rePa2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		h_view.addView(linearlayout, rePa2);
		
		Button button1 = new Button(mContext);
		// The ids start at 100001 and the click listener matches these literal values, so changing
		// the base or the offsets breaks the mapping; button3 gets 100003, which fires
		// showInterstitialAtOnce("auto").
		int id = 100001;
		button1.setId(id);
		createButton(button1, "showbanner");
		linearlayout.addView(button1);
		
		Button button2 = new Button(mContext);
		button2.setId(id + 1);
		createButton(button2, "hidebanner");
		linearlayout.addView(button2);

		// On an excluded channel this button is skipped; the later buttons still use fixed
		// offsets, so 100003 is simply absent.
		Button button3 = null; //插屏
		if (allowInters(mContext)){
			button3 = new Button(mContext);
			button3.setId(id + 2);
			createButton(button3, "inters");
			linearlayout.addView(button3);
		}

		Button button4 = new Button(mContext); //视频
		button4.setId(id + 3);
		createButton(button4, "video");
		linearlayout.addView(button4);

		Button button5 = new Button(mContext); //主页插屏
		button5.setId(id + 4);
		createButton(button5, "home");
		linearlayout.addView(button5);

		Button button6 = new Button(mContext); //插页式视频
		button6.setId(id + 5);
		createButton(button6, "insertvideo");
		linearlayout.addView(button6);
	}

	/**
	 * //自动化关闭不支持三星插屏
	 * @param context
	 * @return
	 */
	private static boolean allowInters(Context context) {
		// Returns false for one specific channel value; a null context is logged and allowed.
		boolean allow = true;
		if (context != null){
			String curChannel = getMetaData(context, "UMENG_CHANNEL");
			if ("samsung".equals(curChannel)) {
				UserAppHelper.LogD(DEBUGTAG, "allowInters 自动关闭不支持三星插屏");
				return false;
			}
		} else {
			UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
		}

		return allow;
	}

	/**
	 * //自动化关闭不支持233和360渠道
	 * @param context
	 * @return
	 */
	private static boolean allowMarket(Context context) {
		// Returns false for five listed channel values; any other value, including a null context,
		// allows the panel.
		boolean allow = true;
		if (context != null){
			String curChannel = getMetaData(context, "UMENG_CHANNEL");
			UserAppHelper.LogD(DEBUGTAG, "allowMarket 当前渠道 " + curChannel);
			if ("233tg".equals(curChannel) ||
					"yxhz".equals(curChannel)) {
				UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持233市场");
				return false;
			}
			if ("360ly".equals(curChannel) ||
					"360".equals(curChannel) ||
					"360_pay".equals(curChannel)) {
				UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持360市场");
				return false;
			}
		} else {
			UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
		}

		return allow;
	}

	/**
	 * True only for four listed channel values; a null context or any other channel gives false.
	 */
	public static boolean needReqInit(Context context){
		boolean needInit = false;
		if (context != null){
			String curChannel = getMetaData(context, "UMENG_CHANNEL");
			UserAppHelper.LogD(DEBUGTAG, "needReqInit 当前渠道 " + curChannel);
			if ("hwt".equals(curChannel) ||"huawei".equals(curChannel) ||
					"hwpps".equals(curChannel) || "huawei_foreign".equals(curChannel)) {
				UserAppHelper.LogD(DEBUGTAG, "needReqInit 华为初始化自动化关闭状态");
				return true;
			}
		} else {
			UserAppHelper.LogD(DEBUGTAG, "needReqInit context为空");
		}
		return needInit;
	}

	/**
	 * 获取AndroidManifest.xml中meta-data内容
	 * @param context
	 * @param key
	 * @return
	 */
	private static String getMetaData(Context context, String key) {
		// Returns "" for a null context, a missing package or empty meta-data. A missing key
		// yields the text "null" through String.valueOf, which matches no channel name.
		String value = "";
		if (context != null){
			ApplicationInfo info;
			try {
				PackageManager pm = context.getPackageManager();
				info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if (info != null && info.metaData != null){
					value = String.valueOf(info.metaData.get(key));
				} else {
					UserAppHelper.LogD(DEBUGTAG, "getMetaData info.metaData为空");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				UserAppHelper.LogD(DEBUGTAG, "getMetaData context为空");
			}
		} else {
			UserAppHelper.LogD(DEBUGTAG, "getMetaData context为空");
		}

		return value;
	}
	
	/**
	 * One listener is shared by all panel buttons and dispatches on the view id set in setLogView.
	 */
	private static View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserAppHelper.LogD(DEBUGTAG,"    ....."+v.getId());
			switch (v.getId()) {
			case 100001:
				UserAppHelper.LogD(DEBUGTAG,"    .....100001");
				DbtAdSdkManager.getInstance().showBanner(0,false);
				break;
			case 100002:
				DbtAdSdkManager.getInstance().hiddenBanner();
				break;
			case 100003:
				// The two interstitial buttons differ only in the label passed: "auto" here and
				// "home" for 100005.
				DbtAdSdkManager.getInstance().showInterstitialAtOnce("auto");
				break;
			case 100004:
				DbtAdSdkManager.getInstance().showVideo(UserAppHelper.curApp(),0);
				break;
			case 100005:
				DbtAdSdkManager.getInstance().showInterstitialAtOnce("home");
				break;
			case 100006:
				DbtAdSdkManager.getInstance().showVideo(UserAppHelper.curApp(),1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every panel button is wired to the same listener, so adding a button also needs a matching
	 * id case there.
	 */
	private static void createButton(Button button, String text) {
		button.setText(text);
		button.setOnClickListener(onClickListener);
	}

}
