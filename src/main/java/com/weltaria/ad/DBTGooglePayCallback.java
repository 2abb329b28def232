/*
 * Told when the purchase of an order fails (30001) or is cancelled (30003).
 */
package com.weltaria.ad;

public interface DBTGooglePayCallback {
    void onFail(String orderSn, int code, String toastMsg, String errorMsg);
}
