/*
 * Keeps the permission prompt's switch and its shown count in the app's preferences.
 */
package com.weltaria.common.managers;

import com.weltaria.common.UserAppHelper;

public class PrivacyManagerImp implements PrivacyManager {

    @Override
    public void enablePermissionAlert() {
        UserAppHelper.setSharePrefParamValue("permission_alert_enabled", "true");
    }

    @Override
    public void emptyPermissionFrequencyControl() {
        UserAppHelper.setSharePrefParamValue("permission_alert_count", "0");
    }
}
