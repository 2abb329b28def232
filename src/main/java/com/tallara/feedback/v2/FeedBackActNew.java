/*
 * Hosts a full-screen web page, such as a privacy policy or terms page, with an optional title
 * bar, a no-network retry screen and a photo picker for the page's file inputs. onCreate builds
 * the title bar from intent extras, picks an online or offline URL, and then shows either a
 * WebView or the retry screen. In always-online mode the URL comes from the online config instead,
 * and a 200 ms timer polls until that config has been fetched, then loads it on the UI thread.
 * Load and SSL errors switch once from the online URL to the offline one before the retry screen
 * appears, and its button reloads the page or restarts the polling. A file chooser request is held
 * in uploadMessageAboveL across the permission request and the picker activity, and a JavaScript
 * object lets the page show toasts, close the activity, log events and read the app name.
 */
package com.tallara.feedback.v2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.webview.FixedWebViewClient;
import com.tallara.common.statistic.StatisticHelper;
import com.tallara.feedback.FeedbackWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FeedBackActNew extends Activity {

	private static final String TAG = "DBT-FeedBackAct";
	private FeedbackWebView webView;

	/**
	 * Request codes tell the results apart. Only SELECT_FILE_REQUEST_CODE results deliver a picked
	 * image, and a return from the settings screen opened with REQUEST_SETTING_CODE answers the
	 * pending chooser with null.
	 */
	private static final int REQUEST_SETTING_CODE = 997;
	private static final int CAMERA_STORAGE_REQUEST_CODE = 998;
	private static final int SELECT_FILE_REQUEST_CODE = 999;// 进入选择器后 再拉起拍照页面

	/**
	 * Holds the newest retry screen added by showError; onPageFinished removes it once a retry
	 * loads without error.
	 */
	private RelativeLayout errorLayout;
	/**
	 * isError marks that loadOfflineUrl gave up, which stops onPageFinished from clearing the
	 * retry screen. isRetry is set by refresh, or at launch when always-online mode waits for its
	 * config, and cleared after the first successful page finish.
	 */
	private boolean isError = false, isRetry = false;
	/**
	 * url is the address actually being shown. It starts as onlineUrl or offlineUrl, and in
	 * always-online mode it is replaced by the online config value.
	 */
	private String onlineUrl, offlineUrl, url, title;
	private int screenWidth, screenHeight;

	private TextView tv_title;
	private LinearLayout rootLayout;
	// 在线模式
	private boolean isAlwaysOnlineMode = false;

	private boolean isPrivacyPage = false;
	/**
	 * Set by the first initOrReloadUrl call, so later calls reload the existing WebView rather
	 * than go through startToShowUrl again.
	 */
	boolean alreadyLoaded = false;

	//关闭没网页面的计数
	private int allowQuitNoNetTimerCount = 1;
	/**
	 * Timer state for the always-online poll. isTimerFiring stops refresh from starting a second
	 * timer while one runs, and stopTimer resets the counter to 1 for the next run.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	boolean isTimerFiring = false;

	/**
	 * Handles navigation and load failures for the WebView; every error path goes through
	 * loadOfflineUrl, so the fallback rules live in one place.
	 */
	private WebViewClient client = new FixedWebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeps every link inside this WebView instead of handing it to another app; returning
			// true tells the WebView the load was handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only a retry that finished without a new error removes the retry screen and shows
			// the WebView's container again, which loadOfflineUrl may have hidden.
			if (isRetry && !isError) {
				if (errorLayout != null && errorLayout.getParent() != null) {
					((ViewGroup) errorLayout.getParent()).removeView(errorLayout);
				}
				((View) view.getParent()).setVisibility(View.VISIBLE);
				isRetry = false;
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
			//证书校验失败时不继续加载, 改为加载离线页面
			handler.cancel();
			// Cancelling refuses the page served with the bad certificate; loadOfflineUrl then
			// tries the offline page or shows the retry screen.
			loadOfflineUrl();
		}


		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			loadOfflineUrl();
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest req,
									WebResourceError rerr) {
			// A failed image, script or icon of a page that loaded leaves the page as it is.
			if (req.isForMainFrame()) {
				loadOfflineUrl();
			}
		}
	};

	/**
	 * Callback for the page's pending file input. It is set in onShowFileChooser, answered through
	 * uploadFileCallback and cleared in onActivityResult.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Target file the camera apps write into; onActivityResult falls back to it when the result
	 * intent carries no URI.
	 */
	private File imgFile;

	private WebChromeClient chromeClient = new WebChromeClient() {

		//For Android > 5.0
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// The callback is stored first because takePhoto may stop for a permission request and
			// resume later from onRequestPermissionsResult.
			uploadMessageAboveL = filePathCallback;
			takePhoto();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			if (message != null) {
				showAlert(message);
			}
			// Cancelling the JsResult ends the page's alert call at once. The message appears only
			// as a toast, so no blocking dialog is shown.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onReceivedTitle(WebView view, String webTitle) {
			// A page title that is missing or is just a file name counts as empty. Example:
			// webTitle "help.html" with title "Feedback" from the intent leaves "Feedback" on
			// screen, while a real title such as "FAQ" replaces it.
			if (webTitle == null || webTitle.endsWith(".html") || webTitle.endsWith(".htm")) {
				webTitle = "";
			}

			if (title != null && !title.isEmpty()) {
				if (webTitle.isEmpty()) {
					if (tv_title != null) tv_title.setText(title);
					return;
				}
			}

			if (tv_title != null) {
				tv_title.setText(webTitle);
			}
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			backCallBack();
		}
	};

	View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window bars are styled before any view is added, and initView reads the intent
		// extras that initData needs, so this order matters.
		super.onCreate(savedInstanceState);

		transparentStatusBar();
		initView();
		initData();

	}

	private void initView() {
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.rgb(243, 243, 243));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Intent intent = getIntent();
		// Every extra is optional; a missing URL is null, and the TextUtils.isEmpty checks treat
		// it as absent.
		onlineUrl = intent.getStringExtra("onlineUrl");
		offlineUrl = intent.getStringExtra("offlineUrl");
		title = intent.getStringExtra("title");
		boolean isHide = intent.getBooleanExtra("hideTitle", false);
		isAlwaysOnlineMode = intent.getBooleanExtra("alwaysOnlineMode", false);
		isPrivacyPage = intent.getBooleanExtra("isPrivacyPage", false);
		UserAppHelper.LogD(TAG, "onlineUrl:" + onlineUrl + ",offlineUrl:" + offlineUrl);
		DBTLogger.LogD(TAG, "isAlwaysOnlineMode:" + isAlwaysOnlineMode);

		screenWidth = BaseActivityHelper.getScreenWidth(this);
		screenHeight = BaseActivityHelper.getScreenHeight(this);

		// With hideTitle true no title bar is built and tv_title stays null, which is why every
		// later use of it checks for null.
		if (!isHide) {
			ViewGroup.LayoutParams rlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setBackgroundColor(Color.WHITE);
			rootLayout.addView(relativeLayout, rlp);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			rllp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.btn_back);
			relativeLayout.addView(imageView, rllp);
			imageView.setOnClickListener(backListener);

			// The title is centered, takes 60% of the screen width and is ellipsized at the end;
			// on a 1080 px wide screen it is 648 px.
			LayoutParams titlelp = new RelativeLayout.LayoutParams((int)(screenWidth * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
			titlelp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			tv_title = new TextView(this);

			tv_title.setText(title);
			tv_title.setSingleLine();
			tv_title.setEllipsize(TextUtils.TruncateAt.END);
			tv_title.setGravity(Gravity.CENTER);
			tv_title.setTextSize(16.0f);
			tv_title.setTextColor(Color.BLACK);
			tv_title.getPaint().setFakeBoldText(true);
			relativeLayout.addView(tv_title, titlelp);
		}
	}

	private void initData() {

		// URL choice: the online URL wins when present, and the offline one replaces it when there
		// is no online URL or no connection. Example: with both set and no network, offlineUrl is
		// used; with only offlineUrl set, it is used even with network.
		if (!(TextUtils.isEmpty(onlineUrl))) {
			url = onlineUrl;
		}

		//没有线上url或当前无网络时, 使用离线url
		if (!(TextUtils.isEmpty(offlineUrl))) {
			if ((TextUtils.isEmpty(onlineUrl)) || !NetUtil.isConnect(this)) {
				url = offlineUrl;
			}
		}

		//是否是总是使用线上模式 不允许使用本地fallback
		if (isAlwaysOnlineMode) {
			// Always-online mode ignores the URL chosen above: initOrReloadUrl takes it from the
			// online config, and until that config arrives the retry screen shows while the timer
			// polls.
			if (DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
				//直接加载
				initOrReloadUrl();
			} else {
				//没有获取到新的参数,则显示无网界面
				// 同时 启动一个定时器 检测参数是否获取到
				// The timer's load counts as a retry, so the page's finish removes this screen.
				isRetry = true;
				showError();
				startNoNetCheckTimer();//开启循环定时
			}
		} else {
			startToShowUrl();
		}

	}


	private void startToShowUrl() {
		boolean isNetConnect = NetUtil.isConnect(this);
		// A URL not starting with http, such as a local file URL, is shown even offline, while an
		// http URL needs a connection. An empty URL, or a WebView that fails to be created, ends
		// at the retry screen.
		if (!TextUtils.isEmpty(url) && (isNetConnect || !url.startsWith("http"))) {
			if (!showWebView(url)) {
				showError();
			}
		} else {
			showError();
		}
	}



	private void transparentStatusBar() {
		Window w = getWindow();
		// Clears translucent bars and lets the window paint its own bar colors, so the white
		// status bar and light gray navigation bar set below take effect.
		w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		//由窗口绘制系统栏背景, 以便设置状态栏和导航栏颜色
		w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		w.setStatusBarColor(Color.WHITE);
		w.setNavigationBarColor(Color.rgb(245, 245, 245));

		// From API 23 the light status bar flag darkens the status bar icons so they stay visible
		// on white.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(0);
		}
	}

	/*启动一个循环定时器, 在线模式使用
	 * 1. 若 用户点击重试 触发，只需启动定时器即可
	 */
	private void startNoNetCheckTimer() {
		// Runs every 200 ms, starting at once. The counter starts at 1; runs that see 1 to 8 check
		// the config, and the run that sees 9 stops, so an unfetched config is given up after
		// about 1.6 seconds.
		isTimerFiring = true;
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			// Runs on the Timer's own thread, not the UI thread; initOrReloadUrl posts its view
			// work back with runOnUiThread.
			public void run() {
				DBTLogger.LogD(TAG, "定时器load....params...>" + allowQuitNoNetTimerCount);
				if (allowQuitNoNetTimerCount < 9) {

					//check 环境
					if (DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
						DBTLogger.LogD(TAG, "定时器检测到参数已经获取到");
						//刷新加载
						stopTimer();
						initOrReloadUrl();

					} else {
						//没有拿到 继续等
						allowQuitNoNetTimerCount++;
					}
				} else {
					DBTLogger.LogD(TAG, "超时，定时器终止检测网络获取状态");
					stopTimer();
				}
			}
		};

		DBTLogger.LogD(TAG, "start  timer");
		mTimer.schedule(mTimerTask, 0, 200);
	}

	private void stopTimer() {

		// Both null checks let this run when no timer exists. It also resets the counter and flag
		// so refresh can start a new poll.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		allowQuitNoNetTimerCount = 1;
		isTimerFiring = false;
	}

	void initOrReloadUrl() {

		// The URL comes from an online config value chosen by isPrivacyPage and replaces whatever
		// initData picked. This line runs on the calling thread; only the view work below is
		// posted to the UI thread.
		url = BaseActivityHelper.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");

		DBTLogger.LogD(TAG, "initOrReloadUrl.....>" + url);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first call goes through startToShowUrl, which shows either the WebView or
				// the retry screen. Later calls, such as those from a retry's timer, reload the
				// existing WebView, or create one when connected.
				if (!alreadyLoaded) {
					startToShowUrl();//第一次直接去加载,或者显示无网
					alreadyLoaded = true;
				} else {
					if (webView != null) {
						webView.loadUrl(url);
					} else {
						if (NetUtil.isConnect(FeedBackActNew.this) && !TextUtils.isEmpty(url)) {
							showWebView(url);
						}
					}
				}

			}
		});
	}


	//进度条
	public static LayerDrawable getProgressBarLayerDrawable() {
		// A green fill wrapped in a horizontal ClipDrawable, so the drawable's level decides how
		// much of the width is drawn, as a progress bar layer expects.
		GradientDrawable bgColor = new GradientDrawable();
		bgColor.setCornerRadius(0);
		bgColor.setColor(Color.rgb(0x53, 0xbd, 0x4c));

		//第一进度条
		ClipDrawable progress = new ClipDrawable(bgColor, 2, ClipDrawable.HORIZONTAL);

		Drawable[] layers = {progress};

		return new LayerDrawable(layers);
	}


	private void loadOfflineUrl() {
		//若当前not null ,并且offlineUrl 可用
		if (webView == null)
			return;

		// Nothing happens without a WebView, an offline fallback or a current URL.
		if (TextUtils.isEmpty(offlineUrl) || TextUtils.isEmpty(url))
			return;

		//url 若为线上 且线上不可用, 用本地, fallback
		//都完事了本地也不能加载  显示无网络
		if (url.equals(onlineUrl) && (!TextUtils.isEmpty(offlineUrl))) {
			url = offlineUrl;
			webView.loadUrl(url);
			return;
		}

		UserAppHelper.LogD(TAG, "展示网页请求失败");
		isError = true;
		// The WebView's full-height container goes, so the retry screen below it gets the room.
		((View) webView.getParent()).setVisibility(View.GONE);
		showError();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The result arrays are not read; permissions are checked again directly. If both are
		// granted and a chooser is still waiting, takePhoto runs again, and otherwise the dialog
		// names the missing ones.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
				PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			if (uploadMessageAboveL != null) {
				takePhoto();
			}
		} else {
			showRefuseDialog(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED,
					ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A picked document comes back as the intent's data URI. A camera shot usually has no
		// data, so imgFile is used if the camera wrote it. A cancel, or any other request code,
		// answers null.
		if (requestCode == SELECT_FILE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null && intent.getData() != null) {
					uploadFileCallback(intent.getData());
				} else {
					if (imgFile.exists()) {
						uploadFileCallback(Uri.fromFile(imgFile));
					} else {
						uploadFileCallback(null);
					}
				}
			} else {
				uploadFileCallback(null);
			}
		} else {
			uploadFileCallback(null);
		}
		// Cleared after every result so a later chooser request starts fresh.
		uploadMessageAboveL = null;
	}

	private void uploadFileCallback(Uri result) {
		if (uploadMessageAboveL != null) {
			// A single URI is wrapped in a one-element array; null tells the page the choice was
			// cancelled.
			uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
		}
	}

	/**
	 * Returns true only when camera and storage read permissions are both granted. Otherwise it
	 * shows the explanation dialog if the system advises a rationale for either, or else asks for
	 * both, and returns false so takePhoto stops.
	 */
	private boolean checkPermission() {
		boolean refuseCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		boolean refuseStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		if (refuseCamera || refuseStorage) {
			boolean cameraDialog = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
			boolean storageDialog = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			if (cameraDialog || storageDialog) {
				showRefuseDialog(refuseCamera, refuseStorage);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_STORAGE_REQUEST_CODE);
			}
			return false;
		}
		return true;
	}

	private void takePhoto() {
		if (!checkPermission()) return;
		// Photos go to a folder under the public Pictures directory, named with the current time
		// in milliseconds so each capture gets its own file.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");
		if (!file.exists()) {
			file.mkdirs();
		}
		imgFile = new File(file + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
		List<Intent> intentList = new ArrayList<>();
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		List<ResolveInfo> dList = getPackageManager().queryIntentActivities(takePictureIntent, 0);
		// One explicit capture intent per camera app, each told to write to imgFile, is offered
		// beside the image picker in a single chooser.
		for (ResolveInfo res : dList) {
			String packageName = res.activityInfo.packageName;
			Intent i = new Intent(takePictureIntent);
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			i.setPackage(packageName);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
			intentList.add(i);
		}
		Intent sourceIntent = new Intent(Intent.ACTION_GET_CONTENT);
		sourceIntent.addCategory(Intent.CATEGORY_OPENABLE);
		sourceIntent.setType("image/*");
		Intent intent = Intent.createChooser(sourceIntent, "");
		intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
		startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
	}

	private void showRefuseDialog(boolean refuseCamera, boolean refuseStorage) {
		// The message names camera, storage or both, depending on which permissions are missing.
		StringBuilder tip = new StringBuilder("需要开启");
		if (refuseCamera) {
			tip.append("相机权限");
		}
		if (refuseStorage) {
			if (refuseCamera) {
				tip.append("以及存储权限");
			} else {
				tip.append("存储权限");
			}
		}
		tip.append("才能使用上传图片功能");

		new AlertDialog.Builder(this)
				.setMessage(tip.toString())
				.setPositiveButton(
						"去开启",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Intent intent = new Intent();
								// Opens this app's system settings page; its result returns under
								// REQUEST_SETTING_CODE, which onActivityResult answers with null.
								intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
								Uri uri = Uri.fromParts("package", getPackageName(), null);
								intent.setData(uri);
								startActivityForResult(intent, REQUEST_SETTING_CODE);
							}
						}
				)
				.setCancelable(false)
				.setNegativeButton(
						"取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Declining answers the chooser with null so the page's file input
								// is not left waiting.
								uploadFileCallback(null);
							}
						})
				.create()
				.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed on key up and routed to backCallBack, the same as
				// onBackPressed.
				backCallBack();

				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		backCallBack();
	}

	private void backCallBack() {
		if (webView != null) {
			// A page still loading is stopped first. Only a fully loaded page goes back in
			// history, and the activity finishes when there is no history.
			if (webView.getProgress() < 100) {
				webView.stopLoading();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		stopTimer();
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
		}
		super.onDestroy();
	}

	private void showError() {
		DBTLogger.LogD(TAG, "展示失败界面....>" + url);
		// Builds a new retry screen on each call and appends it to rootLayout; the field keeps the
		// newest one so onPageFinished can remove it.
		errorLayout = new RelativeLayout(this);
		errorLayout.setBackgroundColor(Color.rgb(245, 245, 245));
		rootLayout.addView(errorLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View anchorView = new View(this);
		// An empty view centered in the layout acts as the anchor: the button sits 60 dp below it
		// and the image sits above the button.
		anchorView.setId(7);

		LayoutParams myLayoutParams = new LayoutParams(0, 0);
		myLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorLayout.addView(anchorView, myLayoutParams);

		TextView retryButton = new TextView(this);
		retryButton.setText(getResources().getString(R.string.try_again));
		retryButton.setBackgroundResource(R.drawable.bg_button_reload);
		retryButton.setTextSize(16);
		retryButton.setGravity(Gravity.CENTER);
		retryButton.setTextColor(Color.parseColor("#3875F6"));
		retryButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		retryButton.setId(8);

		// The button size follows the screen width: 53% wide with a 4.2 to 1 ratio. Example: a
		// 1080 px screen gives 572 by 136 px.
		int tWidth = (int) (screenWidth * 0.53f);
		int tHeight = (int) (tWidth / 4.2f);

		LayoutParams tlp = new LayoutParams(tWidth, tHeight);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		tlp.addRule(RelativeLayout.BELOW, anchorView.getId());
		tlp.setMargins(0, CommonUtil.dip2px(this, 60), 0, 0);

		errorLayout.addView(retryButton, tlp);

		ImageView errImageView = new ImageView(this);
		errImageView.setImageDrawable(getResources().getDrawable(R.drawable.valdarix_ic_net_error2));
		LayoutParams erlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		erlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		erlp.addRule(RelativeLayout.ABOVE, retryButton.getId());
		// The negative bottom margin pulls the image 40 px down toward the button.
		erlp.setMargins(0, 0, 0, -40);
		errImageView.setId(6);

		errorLayout.addView(errImageView, erlp);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				refresh();
			}
		});
	}

	/**
	 * Resets the retry flags and the title before reloading so onPageFinished can remove the retry
	 * screen once the page loads.
	 */
	private void refresh() {
		DBTLogger.LogD(TAG, "点击刷新....>");
		isRetry = true;
		isError = false;
		if (tv_title != null) {
			tv_title.setText(title);
		}

		if (isAlwaysOnlineMode) {
			//在线模式 1.若已经在检测了,则 不允许
			if (isTimerFiring) {
				DBTLogger.LogD(TAG, "定时器已经启动，请勿重复点击");
				return;
			} else {
				//2.没在检测, 检测新配置是否请求到
				if (!DBTOnlineConfigAgent.instance().getHasFetchedNewConfigAtLaunch()) {
					//3.没请求到,则立刻请求
					if (DBTOnlineConfigAgent.instance().restartNewOnlineConfigImmediately()) {
						DBTLogger.LogD(TAG, "重启在线参数请求成功");
					} else {
						DBTLogger.LogD(TAG, "重启在线参数请求失败，请求中");
					}
				}

				//启动定时检测
				startNoNetCheckTimer();

			}
		} else {
			//离线模式
			if (webView != null) {
				// Offline mode reloads the existing page, or creates the WebView if none exists
				// and there is a connection.
				webView.reload();
			} else {
				if (NetUtil.isConnect(FeedBackActNew.this) && !TextUtils.isEmpty(url)) {
					showWebView(url);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Adds a full-size container holding the WebView, with an image strip 80 px high drawn over
	 * its top. Returns false when the WebView cannot be created, which callers turn into the retry
	 * screen.
	 */
	private boolean showWebView(String url) {
		try {
			DBTLogger.LogD(TAG, "开始展示界面....>" + url);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			rootLayout.addView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			webView = new FeedbackWebView(this);
			webView.loadUrl(url);
			// Page scripts reach the JSObject methods under the name FeedBackAct.
			webView.addJavascriptInterface(new JSObject(this), "FeedBackAct");
			webView.setWebViewClient(client);
			webView.setWebChromeClient(chromeClient);
			relativeLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.img_top);
			relativeLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
			return true;
		} catch (AndroidRuntimeException e) {
			UserAppHelper.LogD(TAG, "网页创建失败");
			e.printStackTrace();
			return false;
		}
	}

	private void showAlert(String msg) {
		UserAppHelper.showToast(this, msg);
	}

	//固定字体缩放为1, 不随系统字体大小变化
	@Override
	public Resources getResources() {

		// Forces a font scale of 1 so the system font size setting does not change text sizes
		// here. Example: with fontScale 1.3, the resources come from a context with scale 1, and
		// scaledDensity is reset to equal density.
		Resources resources = super.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		if (resources != null && configuration.fontScale != 1) {
			configuration.fontScale = 1;
			Context configurationContext = createConfigurationContext(configuration);
			resources = configurationContext.getResources();
			dm.scaledDensity = dm.density * configuration.fontScale;
		}

		return resources;
	}

	/**
	 * Methods marked JavascriptInterface are callable from page JavaScript. WebView calls them off
	 * the UI thread, so the ones that touch the UI post their work to it.
	 */
	class JSObject {

		private Activity act;

		JSObject(Activity act) {
			this.act = act;
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void jsCallMobileShowToast(final String toastMsg) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(JSObject.this.act, toastMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void jsCallMobileFinishActivity() {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					JSObject.this.act.finish();
				}
			});
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public void onNewEvent(String eventName, String eventParams) {
			// Empty params are sent as an empty JSON object.
			StatisticHelper.onNewEvent(eventName, TextUtils.isEmpty(eventParams) ? "{}" : eventParams, new int[]{1});
		}

		@JavascriptInterface
		@SuppressWarnings("unused")
		public String jsCallMobileGetAppName() {
			// Returned synchronously to the calling script.
			String appName = CommonUtil.getAppName(act);

			DBTLogger.LogD(TAG, "jsCallMobileGetAppName == " + appName);

			return appName;
		}

	}
}
