/*
 * The answer to a request that DBTNetUtil posts; called on the main thread.
 */
package com.tallara.dbtpay;

public interface DBTNetCallback<T> {
    void onSuccess(T response);

    void onFailed(String errorCode, String msg);
}
