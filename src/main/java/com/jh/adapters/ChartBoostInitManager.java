/*
 * Specializes AppBaseInitManager for Chartboost. initPlatforSDK records GDPR consent and then
 * starts Chartboost with the inherited FIRSTID and SECONDID, reporting the outcome through
 * OnInitSuccess or OnInitFaile. The Helium SDK is started separately, with its own init and
 * requesting flags, and its GDPR flags are applied once it succeeds. updatePrivacyStates marks the
 * current app as not child-directed through a COPPA consent entry.
 */
package com.jh.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;

public class ChartBoostInitManager extends AppBaseInitManager {
    static ChartBoostInitManager instance;
    /**
     * Private so that instances come only from getInstance. It sets the inherited TAG used by log.
     */
    private ChartBoostInitManager(){
        TAG = "ChartBoostInitManager ";
    }



    public static ChartBoostInitManager getInstance() {

        if(instance == null){
            synchronized (ChartBoostInitManager.class){
                if(instance == null){
                    instance = new ChartBoostInitManager();
                }
            }
        }
        return instance;
    }



    @Override
    public void initPlatforSDK(Context context) {

        boolean gdprLocation = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);

        boolean gdprState = GDPRHelper.getInstance().isAllowShowPersonalAds(context);


        // Consent is recorded before startWithAppId. Outside the EEA, no GDPR consent is added.
        if (gdprLocation) {
            if (gdprState) {
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            }else {
                Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));

            }

        }

        // If either id is empty, Chartboost is not started and this method reports neither success
        // nor failure.
        if (!(TextUtils.isEmpty(FIRSTID) || TextUtils.isEmpty(SECONDID))) {

            Chartboost.startWithAppId(context, FIRSTID, SECONDID, new StartCallback() {
                @Override
                public void onStartCompleted(StartError startError) {
                    //Report success only if no error occurred
                    if (startError == null) {
                        OnInitSuccess("");
                    } else {
                        // The error text is stored in the inherited initErrorMsg before the
                        // failure is reported.
                        initErrorMsg = startError.toString();
                        OnInitFaile(startError);
                    }
                }
            });
        }
    }

    private boolean isHeliumInit;
    private volatile boolean isHeliumRequesting;
    /**
     * The method is synchronized, so concurrent callers cannot both pass the flag checks. On
     * failure, both flags are cleared so that a later call can retry. On success, the privacy
     * flags are applied.
     */
    public synchronized void initHeliumSDK(final Context ctx, String APP_ID, String APP_SIGNATURE) {
        if(isHeliumInit){
            log(" HeliumSDK 已经初始化完成 ");
            return;
        }

        if(isHeliumRequesting){
            return;
        }
        log("initHeliumSDK: 1 ctx: " + ctx);
        isHeliumRequesting = true;

        // Initialize Helium SDK
        HeliumSdk.start(ctx, APP_ID, APP_SIGNATURE, null,
                new HeliumSdk.HeliumSdkListener() {
                    @Override
                    public void didInitialize(Error error) {
                        if (error != null){
                            isHeliumInit = false;
                            isHeliumRequesting = false;
                            log( "Helium SDK failed to initialize. Reason: " + error.getMessage());
                        }
                        else {
                            isHeliumInit = true;
                            isHeliumRequesting = false;
                            log("Helium SDK initialized successfully");


                            configSdk(ctx);

                        }
                    }
                });
    }

    /**
     * In the EEA, the user is marked as subject to GDPR and consent follows the personalized-ads
     * choice. Elsewhere, the user is marked as not subject and consent is set to true.
     */
    private void configSdk(Context context) {
        boolean gdprLocation = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
        boolean gdprState = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
        if (gdprLocation) {
            HeliumSdk.setSubjectToGDPR(true);
            if (gdprState) {
                HeliumSdk.setUserHasGivenConsent(true);
            }else {
                HeliumSdk.setUserHasGivenConsent(false);
            }

        }else {
            HeliumSdk.setSubjectToGDPR(false);
            HeliumSdk.setUserHasGivenConsent(true);
        }
    }

    public boolean isHeliumInit(){
        return isHeliumInit;
    }

    @Override
    public void updatePrivacyStates() {

        setChildDirected(false, UserAppHelper.curApp());
    }

    /**
     * A null context skips the COPPA update.
     */
    public void setChildDirected(boolean value,Context context) {
        if(context != null){
            Chartboost.addDataUseConsent(context, new COPPA(value));
        }

    }

}
