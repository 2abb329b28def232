/*
 * Initialises the Vungle SDK through the shared AppBaseInitManager flow, held in a lazily created
 * singleton. initPlatforSDK starts VungleAds with the current application's context and the
 * inherited FIRSTID. On success it applies GDPR status for EEA users and then reports success; on
 * error it records the message and reports failure. updatePrivacyStates marks the user as being of
 * consent age.
 */
package com.jh.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VungleInitManager extends AppBaseInitManager {
    private static VungleInitManager instance;
    private List<String>firstInitPidList= Collections.synchronizedList(new ArrayList<String>());
    public static VungleInitManager getInstance() {
        if (instance == null) {
            synchronized (VungleInitManager.class) {
                if (instance == null) {
                    instance = new VungleInitManager();
                }
            }
        }
        return instance;
    }

    private VungleInitManager() {
        TAG = "VungleInitManager ";
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        try {
            // Init uses the application context from UserAppHelper, while ctx is only read for the
            // EEA and consent checks.
            VungleAds.init(UserAppHelper.curApp().getApplicationContext(), FIRSTID, new InitializationListener() {
                @Override
                public void onSuccess() {
                    boolean eea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
                    boolean personalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
                    // GDPR status is set after init succeeds and before success is reported, and
                    // only for EEA users.
                    if (eea) {
                        VunglePrivacySettings.setGDPRStatus(personalAds, "");
                    }
                    OnInitSuccess("");
                }

                @Override
                public void onError(VungleError vungleError) {
                    // The message is copied only when the error object is present; the object
                    // itself, possibly null, is still passed to OnInitFaile.
                    if (vungleError != null){
                        initErrorMsg = vungleError.getErrorMessage();
                    }
                    OnInitFaile(vungleError);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting init is only logged, so neither success nor
            // failure is reported for it.
            log(e.getLocalizedMessage());
        }
    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(false);
    }

    public void setChildDirected(boolean isLessConsentAge) {
        //用户达到同意年龄为 false，未达到同意年龄则为 true
        VunglePrivacySettings.setCOPPAStatus(isLessConsentAge);
    }
}
