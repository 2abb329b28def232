/*
 * Told when the consent dialog is finished: code 0, the consent code (100 for the privacy policy
 * plus 10 for data collection) and the choices as JSON.
 */
package com.weltaria.common.managers;

public interface NewGDPRDelegate {
    void onComplete(int code, int requestCode, String msg);
}
