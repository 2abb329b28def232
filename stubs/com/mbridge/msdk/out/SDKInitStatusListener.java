/* Stand-in for Mintegral's SDKInitStatusListener. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
