/*
 * The permission prompt's switch and how often it was shown.
 */
package com.weltaria.common.managers;

public interface PrivacyManager {
    void enablePermissionAlert();

    void emptyPermissionFrequencyControl();
}
