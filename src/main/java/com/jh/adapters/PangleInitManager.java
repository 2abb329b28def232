/*
 * Starts the Pangle SDK once through the shared AppBaseInitManager flow, with the app id as
 * FIRSTID, for the Pangle bidding adapter.
 */
package com.jh.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PangleInitManager extends AppBaseInitManager {
    private static PangleInitManager instance;

    public static synchronized PangleInitManager getInstance() {
        if (instance == null) {
            instance = new PangleInitManager();
        }
        return instance;
    }

    private PangleInitManager() {
        TAG = "PangleInitManager ";
    }

    @Override
    protected void initPlatforSDK(Context ctx) {
        PAGSdk.init(ctx, new PAGConfig.Builder().appId(FIRSTID).build(), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                OnInitSuccess("");
            }

            @Override
            public void fail(int code, String msg) {
                initErrorMsg = msg;
                OnInitFaile(msg);
            }
        });
    }
}
