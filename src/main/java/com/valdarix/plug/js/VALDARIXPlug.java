/*
 * Connects a Cocos2d-x JavaScript game to the Android SDK wrappers, carrying calls in both
 * directions. Calls from the game resolve the activity through getGameActivity and drop the
 * request if it is null or finishing. Most of them then post the work to the UI thread before
 * handing it to VALDARIXConfigure, VALDARIXAds, VALDARIXPay, VALDARIXLogin or DbtAdSdkManager. Results go
 * the other way: each on...Callback style method queues a task on the GL surface view that calls
 * sendMessageToJS, which posts a script to the GL thread to invoke window._jsNativeCallback with
 * the callback name and a JSON payload. The shared state is the cached gameActivity, filled lazily
 * from the Cocos2dxActivity context.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class VALDARIXPlug {

    private static final String UnityCallbackObject = "VALDARIXManager";

    private static String TAG = "VALDARIXPlug";

    private static Object lock = new Object();
    /**
     * Cached game activity, set only inside getGameActivity. goEvaluate, goFeedBack and both share
     * overloads read this field directly, so they depend on some earlier call having gone through
     * getGameActivity.
     */
    private static Activity gameActivity;

    /**
     * Fills the cache on first use from Cocos2dxActivity.getContext(), cast to Activity, and
     * returns the same instance on later calls. A cached activity is returned even after it has
     * started finishing, which is why callers also check isEmpty.
     */
    public static Activity getGameActivity() {
        // 双重校验锁
        if (gameActivity == null) {
            synchronized (lock.getClass()) {
                // The second null check inside the lock keeps two threads that both saw null from
                // assigning one after the other.
                if (gameActivity == null) {
                    gameActivity = (Activity) Cocos2dxActivity.getContext();
                }
            }
        }
        return gameActivity;
    }


    /**
     * 初始化广告SDK
     */
    public static void initVALDARIX(final boolean splash,final boolean banner ,final boolean interstitial,final boolean video,final boolean nativeAd) {
        final Activity act = getGameActivity();
        // With no usable activity the whole initialization is skipped, and nothing is retried
        // later.
        if (isEmpty(act)) return;
        // The SDK setup runs on the UI thread in a fixed order. The main activity is set and
        // registered first, then payment setup runs, then ads are set up with the five format
        // flags. Ad requests start last, only after initAds has received those flags.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXConfigure.initMainAct(act);
                VALDARIXConfigure.registerActivity(act);
                VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);
                VALDARIXAds.getInstance().initAds(act,splash,banner,interstitial,video,nativeAd);
                DbtAdSdkManager.getInstance().startRequestAds(act);
            }
        });
    }


    /**
     * Lets VALDARIXConfigure.exit handle the back key. The game hears about it only if the SDK calls
     * showExit, and then it gets onBackPressedCallback with the payload {"code":0}.
     */
    public static void onBackPressed() {
        final Activity act = getGameActivity();
        if (isEmpty(act)) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXConfigure.exit(act, new ExitDelegate() {
                    @Override
                    public void showExit() {
                        // 退出
                        HashMap<String, Object> dict= new HashMap<>();
                        // Gson turns this map into {"code":0}, the JSON that reaches the JS
                        // callback.
                        dict.put("code", 0);
                        onBackPressedCallback(getJsonString(dict));
                    }
                });
            }
        });
    }

    /**
     * 接入什么渠道
     */
    public static String getChannel() {
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    /**
     * Returns the same value as getChannel; the only difference is the debug log line.
     */
    public static String getAppChannel() {
        UserApp.LogD(TAG,"getAppChannel");
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    public static String getGameBanhao() {
        return VALDARIXConfigure.getGameBanhaoString();
    }

    public static void jumpToPrivacyPolicyView() {
        Activity gameActivity = getGameActivity();
        // Without a live activity the page is not opened, and the JS caller gets no signal about
        // it.
        if (isEmpty(gameActivity)) return;
        VALDARIXConfigure.jumpToPrivacyPolicyView(gameActivity);
    }

    public static void jumpToUserAgreementView() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        VALDARIXConfigure.jumpToUserAgreementView(gameActivity);
    }

    public static void showBanner(final int pos) {
        // pos is only logged here; its meaning is decided by VALDARIXAds.showBanner, which receives
        // it unchanged on the UI thread.
        UserApp.LogD(TAG,"展示Banenr广告：" + pos);
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showBanner(pos);
            }
        });
    }

    public static void hideBanner() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().hideBanner();
            }
        });
    }

    public static boolean isInterstitialReady() {
        // Runs synchronously on the caller's thread because it must return a value. It always
        // checks the "game" location, which is the same one showInters() uses.
        return VALDARIXAds.getInstance().isInterstitialReady("game");
    }

    public static void showInters() {
        // The no-argument form is fixed to the "game" location.
        showInters("game");
    }

    public static void showInters(final String location) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showInters(location);
            }
        });
    }

    public static void setTimeInterval(final int mTimeInterval) {
        // Passed through on the calling thread, with no activity check and no move to the UI
        // thread.
        VALDARIXAds.getInstance().setTimeInterval(mTimeInterval);
    }

    public static void playVideoAds() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().playVideoAds();
            }
        });
    }

    public static boolean isVideoReady() {
        // Synchronous readiness query on the caller's thread, like isInterstitialReady.
        return VALDARIXAds.getInstance().isVideoReady();
    }

    public static void showNativeAd() {
        showNativeAd(0);
    }

    public static void showNativeAd(final int adIndex) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public static void removeNativeAd() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    /**
     * The product id and extra string go unchanged to VALDARIXPay on the UI thread. This method
     * returns before the purchase starts, so the outcome has to arrive later through a callback.
     */
    public static void buyProduct(final String productID, final String extra) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    VALDARIXPay.getInstance().buyProduct(productID, extra);
            }
        });
    }

    public static void notifyProductResult(final String orderId) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().notifyProductResult(orderId);
            }
        });
    }


    public static void getFixOrders() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only starts the query on the UI thread; no result is returned to the caller
                // here.
                VALDARIXPay.getInstance().getFixOrders();
            }
        });
    }


    public static void notifyFixProductResult(final String orderNo, final String orderStats, final String msg) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().notifyFixProductResult(orderNo,orderStats , msg);
            }
        });

    }

    public static void getFailedOrders() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().getFailedOrders();
            }
        });

    }

    public static void loadProductInfo(final String sku) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return;
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXPay.getInstance().loadProductInfo(sku);
            }
        });
    }

    /**
     * Returns an empty string when the activity is missing or finishing. Otherwise it reads from
     * VALDARIXPay on the calling thread, because a value has to be returned, unlike loadProductInfo,
     * which is posted to the UI thread.
     */
    public static String getProductInfo(String productId) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) return "";
        return VALDARIXPay.getInstance().getProductInfo(productId);
    }

    public static void jumpLeisureSubject() {
        VALDARIXConfigure.jumpLeisureSubject();
    }

    public static void onDestory() {
        // Only the ad layer is told about destruction; VALDARIXConfigure and VALDARIXPay get no call
        // here.
        VALDARIXAds.getInstance().onDestory();
    }

    /**
     * Meant to be forwarded from the host activity's own onActivityResult. The result goes to
     * VALDARIXConfigure first and then to VALDARIXAds, each with the same three arguments.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);
        VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only VALDARIXConfigure receives permission results; the ad and pay layers do not.
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void initLogin(){
        // Login setup is separate from initVALDARIX, so JS calls initLogin on its own before login.
        VALDARIXLogin.getInstance().init();
    }
    public static void login(){
        // Passes whatever getGameActivity returns, without the isEmpty check used by the ad and
        // pay methods.
        VALDARIXLogin.getInstance().dbtLogin(getGameActivity());
    }
    public static void upDateInfo(String uid , String portrait){
        VALDARIXLogin.getInstance().upDateInfo(uid,portrait);
    }

    public static String getCurrentLanguage(){
        return DevicesUtils.getOsLanguage(getGameActivity());
    }

    public static void downDateInfo(String uid){
        VALDARIXLogin.getInstance().downDateInfo(uid);
    }

    public static void loginOff(){
        VALDARIXLogin.getInstance().loginOff();
    }

    public static void clearDataSuccess(){
        VALDARIXLogin.getInstance().clearDataSuccess();
    }

    public static boolean isLocationInEea() {
        // Synchronous and logged, so the JS caller gets the boolean straight away.
        boolean locationInEea = VALDARIXConfigure.isLocationInEea();
        UserApp.LogD(TAG, "isLocationInEea:" + locationInEea);
        return locationInEea;
    }

    public static void showGDPRDialogInGame() {
        UserApp.LogD(TAG, "showGDPRDialogInGame");
        getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXConfigure.showGDPRDialogInGame(getGameActivity(), new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int code, int requestCode, String msg) {
                        UserApp.LogD(TAG, "code:" + code + " requestCode:" + requestCode + " msg:" + msg);
                    }
                });
            }
        });
    }


    public static String checkSensitiveWord(String gameInfo){
        UserApp.LogD(TAG, "checkSensitiveWord:" + gameInfo);
        UserApp.LogD(TAG, "checkSensitiveWord result:" + VALDARIXConfigure.checkSensitiveWord(gameInfo));
        // The returned string comes from a fresh call, separate from the one made for the log line
        // above.
        return VALDARIXConfigure.checkSensitiveWord(gameInfo);
    }

    public static String getOnlineParamByKey(String key){
        UserApp.LogD(TAG, "getOnlineParamByKey:" + key);
        UserApp.LogD(TAG, "getOnlineParamByKey result:" + VALDARIXConfigure.getOnlineConfigParams(key));
        // Same pattern as checkSensitiveWord: one call is made for the log and another for the
        // value returned to JS.
        return VALDARIXConfigure.getOnlineConfigParams(key);
    }

    public static void goEvaluate() {
        UserApp.LogD(TAG, "goEvaluate");
        // Uses the cached field rather than getGameActivity, so it passes null if nothing has
        // resolved the activity yet.
        VALDARIXConfigure.goEvaluate(gameActivity);
    }

    public static void goFeedBack() {
        UserApp.LogD(TAG, "goFeedBack");
        VALDARIXConfigure.showFeedback(gameActivity);
    }

    public static int getOrganicInstall() {
        // The value is read once for the log and again for the return.
        UserApp.LogD(TAG, "getOrganicInstall result:" + VALDARIXConfigure.getOrganicInstall());
        return VALDARIXConfigure.getOrganicInstall();
    }

    public static int getABChannelId(){
        UserApp.LogD(TAG, "getABChannelId");
        return VALDARIXConfigure.getABChannelId();
    }

    /**
     * The event methods below forward on the calling thread with no activity check, so JS can send
     * analytics before the UI is ready.
     */
    public static void onEvent(final String evetId, final String evetLabel, final int value){
        VALDARIXConfigure.onEvent(evetId,evetLabel,value);
    }

    public static void onEventOnlyOnce(final String evetId, final String evetLabel, final int value){
        VALDARIXConfigure.onEventOnlyOnce(evetId,evetLabel,value);
    }

    public static void onNewEvent(final String evetId){
        VALDARIXConfigure.onNewEvent(evetId);
    }

    public static void onNewEvent(final String evetId, final String evetValue){
        VALDARIXConfigure.onNewEvent(evetId,evetValue);
    }

    public static void onNewEventDurationStart(final String evetId){
        VALDARIXConfigure.onNewEventDurationStart(evetId);
    }

    public static void onNewEventDurationEnd(final String evetId){
        VALDARIXConfigure.onNewEventDurationEnd(evetId);
    }

    public static void onNewEventOnlyOnce(final String evetId){
        VALDARIXConfigure.onNewEventOnlyOnce(evetId);
    }

    public static void onNewEventOnlyOnce(final String evetId, final String evetValue){
        VALDARIXConfigure.onNewEventOnlyOnce(evetId,evetValue);
    }

    public static void onDuration(final String evetId, final String evetLabel, final int value){
        VALDARIXConfigure.onDuration(evetId,evetLabel,value);
    }

    public static void showEligibleAgeAlertStatic(){
        VALDARIXConfigure.showEligibleAgeAlertStatic();
    }

    public static int getUnderAgeLimitLevelStatic(){
        // Synchronous pass-through; the int level is interpreted by VALDARIXConfigure and the JS
        // caller.
        return VALDARIXConfigure.getUnderAgeLimitLevelStatic();
    }

    public static void flushCurrentUserInfo(String jsJsonString){
        UserApp.LogD(TAG, "flushCurrentUserInfo:" + jsJsonString);
        VALDARIXConfigure.flushCurrentUserInfo(jsJsonString);
    }

    public static void exitSystem(){
        UserApp.LogD(TAG, "exitSystem");
        // The activity is finished when one is available. System.exit(0) then ends the process in
        // every case, so no code after this call runs and no later callback reaches JS.
        Activity act = getGameActivity();
        if (act != null) {
            act.finish();
        }
        System.exit(0);
    }

    public static long getServerTimeByServerTimeZone() {
        // Both time getters are synchronous pass-throughs that log the value before returning it.
        long time = VALDARIXConfigure.getServerTimeByServerTimeZoneStatic();
        UserApp.LogD(TAG, "getServerTimeByServerTimeZone:" + time);
        return time;
    }

    public static long getServerTime() {
        long time = VALDARIXConfigure.getServerTimeStatic();
        UserApp.LogD(TAG, "getServerTime:" + time);
        return time;
    }

    /**
     * Entry point for every message sent to JS. func is the callback name and json is the payload
     * text.
     */
    public static void sendMessageToJS(final String func, final String json){
        DBTLogger.LogD(TAG,"sendMessageToJS func:" + func + " json:" + json);
        // func is placed inside double quotes, but json is inserted raw as a JS expression, so it
        // must be valid JS such as an object literal. For example, func "onBackPressedCallback"
        // with json {"code":0} gives window._jsNativeCallback &&
        // window._jsNativeCallback("onBackPressedCallback", {"code":0}). The && guard makes the
        // script do nothing if the page has not defined _jsNativeCallback.
        final String script =  String.format("window._jsNativeCallback && window._jsNativeCallback(\"%s\", %s)", func, json);
        // 在GL线程中运行
        ((Cocos2dxActivity)AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                //调用cocos的方法
                System.out.println(script);
                // evalString runs the script in the JS engine. It is called here, inside the
                // runnable posted with runOnGLThread, which is the thread the Cocos2d-x engine
                // runs on.
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    public static void share(String title, String content){
        // No image is involved, and the cached gameActivity is passed as it stands.
        VALDARIXConfigure.share(gameActivity,title,content);
    }

    /**
     * 分享
     * //传图片
     * imageUrl "/storage/emulated/0/running.jpg"
     * imageUrl "assets/xxx/sh_activity_first.png"
     */
    public static void share(String title, String content, String imageUrl) {
        UserApp.LogD(TAG," imageUrl:" + imageUrl);
        // A null or empty imageUrl shares nothing at all, not even the text. For any other value,
        // a path beginning with "assets" is copied out first and all other paths are passed on as
        // they are.
        if (!TextUtils.isEmpty(imageUrl)) {
            // A file packed in assets has no filesystem path, so it is first copied into the app's
            // internal files directory. For example, "assets/xxx/sh_activity_first.png" becomes
            // the asset path "xxx/sh_activity_first.png" and is copied to
            // filesDir/sh_activity_first.png.
            if (imageUrl.startsWith("assets")) {
                String filePathAssets = imageUrl.replace("assets/", "");
                try {
                    File fileDir = gameActivity.getFilesDir();
                    String[] assetsPaths = filePathAssets.split("/");
                    // Only the last path segment names the copy. Two assets with the same file
                    // name in different folders therefore reuse one destination file, and the
                    // later share overwrites the earlier copy.
                    String imgPath = assetsPaths[assetsPaths.length - 1];
                    File destinationFile = new File(fileDir, imgPath);
                    // Any earlier copy with the same name is removed, so the file shared is always
                    // a fresh copy of the current asset.
                    if (destinationFile.exists()) {
                        destinationFile.delete();
                    }
                    UserApp.LogD(TAG," destinationFile imageUrl2:" + destinationFile.getAbsolutePath());

                    InputStream in = gameActivity.getAssets().open(filePathAssets);
                    OutputStream output = new FileOutputStream(destinationFile);

                    byte[] buffer = new byte[1024];
                    int count;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream. The loop
                    // condition also stops on a zero-length read.
                    while ((count = in.read(buffer)) > 0) {
                        output.write(buffer, 0, count);
                    }
                    UserApp.LogD(TAG," destinationFile imageUrl3:" + destinationFile.getAbsolutePath());
                    output.flush();
                    output.close();
                    in.close();
                    UserApp.LogD(TAG," destinationFile imageUrl:" + destinationFile.getAbsolutePath());
                    // Sharing uses the absolute path of the copy, never the original assets path.
                    VALDARIXConfigure.share(gameActivity, title, content, destinationFile.getAbsolutePath());
                } catch (Exception e) {
                    // On any failure, such as a missing asset or an I/O error, the stack trace is
                    // printed and nothing is shared.
                    e.printStackTrace();
                    return;
                }
            } else {
                // Non-asset paths such as "/storage/emulated/0/running.jpg" are handed to the
                // share call unchanged; no existence check is made here.
                VALDARIXConfigure.share(gameActivity, title, content, imageUrl);
            }
        }
    }

    public static void showDelayNotification(String jsJsonString){
        VALDARIXConfigure.showDelayNotification(jsJsonString);
    }

    public static void clearLocalNotification(String jsJsonString){
        VALDARIXConfigure.clearLocalNotification(jsJsonString);
    }

    /**
     * Every callback below follows this pattern. If the GL surface view does not exist yet, the
     * event is dropped without a log or retry. Otherwise the task is queued on the view's event
     * queue, and sendMessageToJS then posts the script to the GL thread a second time. jsonString
     * is passed through untouched, so the SDK side must supply valid JS object text.
     */
    public static void onSplashShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onSplashShowCallback", jsonString);
                }
            });
        }
    }

    public static void onSplashCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onSplashCloseCallback", jsonString);
                }
            });
        }
    }

    public static void onSplashClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onSplashClickCallback", jsonString);
                }
            });
        }
    }

    public static void onBannerShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onBannerShowCallback", jsonString);
                }
            });
        }
    }

    public static void onBannerCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onBannerCloseCallback", jsonString);
                }
            });
        }
    }

    public static void onBannerClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onBannerClickCallback", jsonString);
                }
            });
        }
    }

    public static void onInterstitialShowCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onInterstitialShowCallback", jsonString);
                }
            });
        }
    }

    public static void onInterstitialCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onInterstitialCloseCallback", jsonString);
                }
            });
        }
    }

    public static void onInterstitialClickCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onInterstitialClickCallback", jsonString);
                }
            });
        }
    }

    /**
     * Only a rewarded event is forwarded for video; there is no separate show, close or click
     * callback for video in this set.
     */
    public static void onVideoRewardedCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onVideoRewardedCallback", jsonString);
                }
            });
        }
    }

    public static void onReceiveNativeAdSuccessCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onReceiveNativeAdSuccessCallback", jsonString);
                }
            });
        }
    }

    public static void onReceiveNativeAdFailedCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onReceiveNativeAdFailedCallback", jsonString);
                }
            });
        }
    }

    public static void onShowNativeAdCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onShowNativeAdCallback", jsonString);
                }
            });
        }
    }

    public static void onClickNativeAdCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onClickNativeAdCallback", jsonString);
                }
            });
        }
    }

    public static void onNativeAdCloseCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onNativeAdCloseCallback", jsonString);
                }
            });
        }
    }

    public static void onNativeAdVisibleCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onNativeAdVisibleCallback", jsonString);
                }
            });
        }
    }

    public static void onPayResultCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onPayResultCallback", jsonString);
                }
            });
        }
    }

    public static void onNotifyResultCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onNotifyResultCallback", jsonString);
                }
            });
        }
    }

    /**
     * Called from onBackPressed's showExit handler, so the game learns about an exit request only
     * after the SDK has dealt with the back key.
     */
    public static void onBackPressedCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onBackPressedCallback", jsonString);
                }
            });
        }
    }

    public static void onLoginSuccessCallback(final String jsonString){
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onLoginSuccessCallback", jsonString);
                }
            });
        }
    }


    public static void onLoginFaildCallback(final String jsonString){
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onLoginFaildCallback", jsonString);
                }
            });
        }
    }

    public static void onDownInfoCallback(final String jsonString){
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onDownInfoCallback", jsonString);
                }
            });
        }
    }

    public static void onUpInfoCallback(final String jsonString){
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("onUpInfoCallback", jsonString);
                }
            });
        }
    }

    public static void loginOffCallBack(final String jsonString){
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("loginOffCallBack", jsonString);
                }
            });
        }
    }


    public static void getFailedOrdersByPlatCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("getFailedOrdersByPlatCallback", jsonString);
                }
            });
        }
    }

    public static void getFixOrdersByPlatCallback(final String jsonString) {
        Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
        if(glView!=null) {
            glView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    sendMessageToJS("getFixOrdersByPlatCallback", jsonString);
                }
            });
        }
    }


    /**
     * A new Gson instance is used for each call. An Integer value keeps its numeric form, so a map
     * holding code 0 becomes {"code":0}.
     */
    private static String getJsonString(HashMap<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * Treats a finishing activity the same as null, and logs it. Callers return at once, so
     * requests made while the activity shuts down are dropped instead of being posted to a dying
     * UI thread.
     */
    private static boolean isEmpty(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            UserApp.LogD(TAG, "Activity为空");
            return true;
        }
        return false;
    }
}
