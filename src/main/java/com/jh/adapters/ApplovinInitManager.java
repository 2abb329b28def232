/*
 * Keeps one shared manager that starts the AppLovin SDK at most once on the main thread and hands
 * the resulting configuration to every caller. Callers that arrive while startup is in progress
 * are queued and are all notified, then cleared, when the SDK reports success. The manager also
 * holds a single interstitial dialog. That dialog's click, display and hide events are routed by
 * the ad's zone id to listeners registered through addShowListener. The init and request flags are
 * checked and set inside initMainThread, which initSDK always runs on the main looper.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.ads.consent.GDPRHelper;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinInitManager {

    private static final String TAG = "ApplovinInitManager ";
    private static ApplovinInitManager instance;
    /**
     * Saved on the first successful startup so that later callers can get an immediate success
     * with the same configuration.
     */
    private AppLovinSdkConfiguration appLovinSdkConfiguration;

    public interface OnInitListener{

        void onInitSucceed(AppLovinSdkConfiguration appLovinSdkConfiguration);

        void onInitFail();

    }

    /**
     * Becomes true only inside the SDK's initialization callback, and nothing here sets it back.
     */
    private boolean init = false;
    /**
     * Set before initializeSdk is called so that a second caller, arriving before the callback, is
     * queued instead of starting another initialization.
     */
    private boolean isRequesting = false;
    /**
     * Holds the callers waiting for an initialization that is already in progress. It is emptied
     * after they are notified of success.
     */
    private List<OnInitListener> listenerList = Collections.synchronizedList(new ArrayList<OnInitListener>());
    /**
     * Bound to the main looper, so any initSDK call made from another thread is moved onto the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by zone id, with one listener per zone. Registering the same zone again replaces the
     * earlier listener.
     */
    private Map<String, ApplovinInitManager.onShowListener> mShowIntersMap = new HashMap<>();


    public static ApplovinInitManager getInstance() {
        if(instance == null){
            synchronized (ApplovinInitManager.class){
                if(instance == null){
                    instance = new ApplovinInitManager();
                }
            }
        }
        return instance;
    }




    /**
     * Runs the init logic directly when already on the main thread and posts it otherwise. Either
     * way, the flag checks in initMainThread happen on the main thread.
     */
    public void initSDK(final Context ctx, final OnInitListener listener) {

        if(Looper.myLooper() == Looper.getMainLooper()){
            initMainThread(ctx, listener);
        }else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initMainThread(ctx, listener);
                }
            });
        }

    }


    /**
     * Handles three cases. If already initialized, a non-null listener gets the stored
     * configuration at once. If a start is pending, the listener is only queued. Otherwise the
     * method marks a request as pending, queues the listener and starts the SDK.
     */
    private void initMainThread(final Context ctx, OnInitListener listener) {

        log("开始初始化");

        if(init){
            if(listener != null && appLovinSdkConfiguration != null){
                listener.onInitSucceed(appLovinSdkConfiguration);
            }
            return;
        }

        if(isRequesting){
            if(listener != null){
                listenerList.add(listener);
            }
            return;
        }

        isRequesting = true;

        if(listener != null){
            listenerList.add(listener);
        }

        log("initialize");

        AppLovinSdk.initializeSdk(ctx, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                log("初始化成功");
                ApplovinInitManager.this.appLovinSdkConfiguration = appLovinSdkConfiguration;

                init = true;
                isRequesting = false;
                boolean gdprLocation = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
                boolean gdprState = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
                DAULogger.LogDByDebug("Applovin Adapter 初始化成功 GDPR是否位于欧盟：" + gdprLocation + " GDPR是否同意个性化广告：" +gdprState);
                // Consent is written only for users located in the EEA, and it mirrors whether
                // personalized ads are allowed. Outside the EEA, no consent call is made.
                if(gdprLocation){

                    if(gdprState){
                        AppLovinPrivacySettings.setHasUserConsent(true,ctx);
                    }else {
                        AppLovinPrivacySettings.setHasUserConsent(false,ctx);
                    }
                }
                for (OnInitListener listener1 : listenerList) {
                    if(listener1 != null){
                        listener1.onInitSucceed(appLovinSdkConfiguration);
                    }
                }
                // Cleared so that listeners are not notified twice. Later callers take the init
                // branch instead.
                listenerList.clear();
            }
        });

    }

    public boolean isInit(){
        return init;
    }

    private AppLovinInterstitialAdDialog interstitialAdDialog;


    /**
     * Builds the dialog on the first call using that call's context. Later calls return the same
     * dialog, whatever context they pass.
     */
    public AppLovinInterstitialAdDialog getDialog(Context context) {
        if(interstitialAdDialog == null){
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( context ), context);
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {

                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adClicked s : " + s );
                    // Events for a zone with no registered listener are only logged.
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) mShowIntersMap.get(s).adClicked(appLovinAd);
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {

                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adDisplayed s : " + s );
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) mShowIntersMap.get(s).adDisplayed(appLovinAd);
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String s = appLovinAd.getZoneId();
                    log("adHidden s : " + s );
                    if (mShowIntersMap.containsKey(s) && mShowIntersMap.get(s) != null) mShowIntersMap.get(s).adHidden(appLovinAd);
                }
            });

        }
        return interstitialAdDialog;
    }

    public void addShowListener(String zoneId, onShowListener c) {
        mShowIntersMap.put(zoneId, c);
    }


    public interface onShowListener {
        void adDisplayed(AppLovinAd ad);
        void adHidden(AppLovinAd ad);
        void adClicked(AppLovinAd ad);
    }


    private void log(String s) {
        DAULogger.LogDByDebug(TAG + s);
    }

}
