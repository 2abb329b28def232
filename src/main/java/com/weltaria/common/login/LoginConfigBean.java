/*
 * Holds login configuration: a login type string plus a PlatformConfigBean, an id, key and
 * forceLogin flag, for each of facebook, wx, qq, twitter and platform. Flat accessors such as
 * getWx_appId read and write the id and key of the nested beans directly. getPlatform(String) maps
 * a login type to wx, qq, or facebook by default.
 */
package com.weltaria.common.login;

public class LoginConfigBean {
    private String appLoginType;
    private PlatformConfigBean facebook;
    private PlatformConfigBean wx;
    private PlatformConfigBean qq;
    private PlatformConfigBean twitter;
    /**
     * This class never assigns this field; it is only returned by getPlatform() and printed by
     * toString.
     */
    private PlatformConfigBean platform;

    public String getAppLoginType() {
        return appLoginType;
    }

    public void setAppLoginType(String appLoginType) {
        this.appLoginType = appLoginType;
    }

    public void setFacebook(PlatformConfigBean facebook) {
        this.facebook = facebook;
    }

    public PlatformConfigBean getFacebook() {
        return facebook;
    }

    public PlatformConfigBean getWx() {
        return wx;
    }

    public PlatformConfigBean getQq() {
        return qq;
    }

    public PlatformConfigBean getTwitter() {
        return twitter;
    }

    public PlatformConfigBean getPlatform() {
        return platform;
    }

    public void setWx(PlatformConfigBean wx) {
        this.wx = wx;
    }

    public void setQq(PlatformConfigBean qq) {
        this.qq = qq;
    }

    public void setTwitter(PlatformConfigBean twitter) {
        this.twitter = twitter;
    }

    /**
     * The flat accessors dereference the nested bean, so wx, qq or twitter must be set first or a
     * NullPointerException is thrown.
     */
    public String getWx_appId() {
        return wx.id;
    }

    public void setWx_appId(String wx_appId) {
        // This writes into the shared wx bean, so any holder of getWx() sees the new id.
        this.wx.id = wx_appId;
    }

    public String getWx_appSecret() {
        return wx.key;
    }

    public void setWx_appSecret(String wx_appSecret) {
        this.wx.key = wx_appSecret;
    }

    public String getQq_appId() {
        return qq.id;
    }

    public void setQq_appId(String qq_appId) {
        this.qq.id = qq_appId;
    }

    public String getQq_appKey() {
        return qq.key;
    }

    public void setQq_appKey(String qq_appKey) {
        this.qq.key = qq_appKey;
    }

    public String getTwitter_consumer_key() {
        return twitter.id;
    }

    public void setTwitter_consumer_key(String twitter_consumer_key) {
        this.twitter.id = twitter_consumer_key;
    }

    public String getTwitter_consumer_secret() {
        return twitter.key;
    }

    public void setTwitter_consumer_secret(String twitter_consumer_secret) {
        this.twitter.key = twitter_consumer_secret;
    }

    /**
     * Only "wx" and "qq" are matched. Any other value, including "twitter" or null, returns the
     * facebook bean, never twitter or platform.
     */
    public PlatformConfigBean getPlatform(String loginType) {
        if ("wx".equals(loginType)) {
            return getWx();
        }
        if ("qq".equals(loginType)) {
            return getQq();
        }
        return getFacebook();
    }

    @Override
    public String toString() {
        // This dereferences wx, qq and twitter, so all three must be non-null. The output includes
        // the key values.
        return "LoginConfigBean{" +
                "wx_appId='" + wx.id + '\'' +
                ", wx_appSecret='" + wx.key + '\'' +
                ", qq_appId='" + qq.id + '\'' +
                ", qq_appKey='" + qq.key + '\'' +
                ", twitter_consumer_key='" + twitter.id + '\'' +
                ", twitter_consumer_secret='" + twitter.key + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }

    /**
     * The no-argument constructor leaves id and key as "" and forceLogin false. The other
     * constructors assign whatever is passed, null included.
     */
    public  static class PlatformConfigBean {
        private String id = "";
        private String key = "";
        private boolean forceLogin = false;

        public PlatformConfigBean() {
        }

        public PlatformConfigBean(String id, String key) {
            // The two-argument form defaults forceLogin to false.
            this(id, key, false);
        }

        public PlatformConfigBean(String id, String key, boolean forceLogin) {
            this.id = id;
            this.key = key;
            this.forceLogin = forceLogin;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }

        public void setForceLogin(boolean forceLogin) {
            this.forceLogin = forceLogin;
        }

        @Override
        public String toString() {
            return "PlatformConfigBean{" +
                    "id='" + id + '\'' +
                    ", key='" + key + '\'' +
                    ", forceLogin=" + forceLogin +
                    '}';
        }
    }
}
