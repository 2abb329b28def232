/*
 * The answer of the sync server to a request about a key; called on the main thread.
 */
package com.weltaria.syncInfo;

public interface DBTNetCallback<T> {
    void onSuccess(String key, T out);

    void onFailed(String key, String code, String errorMsg);
}
