/*
 * Starts the Unity Ads SDK from an activity after validating ids and platform support, committing
 * GDPR consent metadata first for EEA users. initialize returns true as soon as the SDK is already
 * initialised or initialisation has been started; its callbacks only log, so the result does not
 * wait for the SDK. getJhType reads an ad zone's union type from DAUAdzManager's config.
 */
package com.jh.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.ads.consent.GDPRHelper;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.common.utils.DBTLogger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnitySingleton {

    private static UnitySingleton instance;
    private static final String TAG = "UnitySingleton ";
    private static boolean isAddListener = false;

    public static UnitySingleton getInstance() {
        // Lazy creation without locking, so the instance is built on whichever thread first calls
        // this.
        if (instance == null) {
            instance = new UnitySingleton();
        }
        return instance;
    }

    private UnitySingleton() {
    }

    public boolean initialize(Activity activity, String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }
        // Any of these fails the call: a null or finishing activity, a missing placement id, an
        // SDK reporting unsupported, or an API level below 24.
        if (activity == null || activity.isFinishing() || !isValidIds(gameId, placementId) || !UnityAds.isSupported()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            log("初始化失败");
            return false;
        }
        // An SDK that is already initialised returns true here without writing consent or logging
        // the ids.
        if (UnityAds.isInitialized()) {
            log("初始化成功");
            return true;
        } else {
            boolean eea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(activity);
            boolean personalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(activity);

            DAULogger.LogDByDebug("Unity Adapter 初始化 GDPR是否位于欧盟：" + eea + " GDPR是否同意个性化广告：" + personalAds);

            // Consent is set to the personal-ads flag and committed before initialize; nothing is
            // written outside the EEA.
            if (eea) {
                MetaData gdprMetaData = new MetaData(activity);
                if (personalAds) {
                    gdprMetaData.set("gdpr.consent", true);
                } else {
                    gdprMetaData.set("gdpr.consent", false);
                }
                gdprMetaData.commit();
            }

            UnityAds.initialize(activity, gameId, new IUnityAdsInitializationListener() {

                @Override
                public void onInitializationComplete() {
                    log("onInitializationComplete" + gameId);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    log("onInitializationFailed" + error + " - " + message);
                }
            });

        }
        log("initialize placementId :" + placementId);
        log("initialize gameId :" + gameId);
        // True only means initialisation was started; its success or failure reaches the listener
        // above, which only logs.
        return true;
    }

    private static boolean isValidIds(String gameId, String placementId) {
        String lackingId = null;
        // Names every missing id in one log message; since initialize rejects an empty game id
        // first, only the placement id case is reachable from there.
        if (TextUtils.isEmpty(gameId) && TextUtils.isEmpty(placementId)) {
            lackingId = "Game ID and Placement ID";
        } else if (TextUtils.isEmpty(gameId)) {
            lackingId = "Game ID";
        } else if (TextUtils.isEmpty(placementId)) {
            lackingId = "Placement ID";
        }

        if (lackingId != null) {
            DBTLogger.LogD(lackingId + " cannot be empty.");
            return false;
        }
        DBTLogger.LogD("Unity isValidIds:" + placementId);
        return true;
    }

    public int getJhType(int adzId) {
        // Returns the adzUnionType of the config DAUAdzManager holds for the given zone id.
        return DAUAdzManager.getInstance().getConfig(adzId).adzUnionType;
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
