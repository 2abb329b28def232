/*
 * Holds the Unity Ads SDK setup behind a lazily created singleton. initPlatforSDK writes GDPR
 * consent metadata for EEA users, starts UnityAds.initialize with the inherited FIRSTID, and
 * forwards the outcome to the base class's success and failure hooks. The last failure's error and
 * message are kept for getError and getMessage, and updatePrivacyStates writes the child-directed
 * flag as false.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityInitManager extends AppBaseInitManager {
    static UnityInitManager instance;
    private static final String CHILD_DIRECTED_DATA_KEY = "user.nonbehavioral";
    private UnityAds.UnityAdsInitializationError mError = null;
    private String mMessage;

    public static UnityInitManager getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops a
        // second thread that waited on the lock from creating another one.
        if (instance == null) {
            synchronized (UnityInitManager.class) {
                if (instance == null) {
                    instance = new UnityInitManager();
                }
            }
        }
        return instance;
    }

    private UnityInitManager() {
        TAG = "UnityInitManager ";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        boolean eea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
        boolean personalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
        // Consent is written and committed only for EEA users, before initialize so it is in place
        // when the SDK starts; outside the EEA no consent key is set.
        if (eea) {
            MetaData gdprMetaData = new MetaData(ctx);
            if (personalAds) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }
            gdprMetaData.commit();
        }

        UnityAds.initialize(ctx, FIRSTID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The message goes both to the base class's initErrorMsg and, with the error, to
                // local fields that getError and getMessage return later.
                initErrorMsg = message;
                mError = error;
                mMessage = message;
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(false, UserAppHelper.curApp());
    }



    /**
     * 设置是否为儿童定向
     *
     * @param childDirected 是否为儿童定向
     * @param context       上下文
     */
    public void setChildDirected(boolean childDirected, Context context) {
        // A null context skips the write instead of failing.
        if (context != null) {
            MetaData metaData = new MetaData(context);
            metaData.set(CHILD_DIRECTED_DATA_KEY, childDirected);
            metaData.commit();
        }
    }

    public UnityAds.UnityAdsInitializationError getError() {
        return mError;
    }

    public String getMessage() {
        return mMessage;
    }
}
