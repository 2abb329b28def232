/* Stand-in for Pangle's PAGConfig (the ad SDK is not rebuilt here): the app id init is given. */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    final String appId;

    private PAGConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(appId);
        }
    }
}
