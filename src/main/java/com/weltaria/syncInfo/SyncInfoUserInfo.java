/*
 * The account that the sync server signs in: its id and session token, name and icon, whether it
 * was last used on another device (changeDevice 1) and whether it has no cloud data yet
 * (fsLogin 1).
 */
package com.weltaria.syncInfo;

public class SyncInfoUserInfo {
    private String userId;
    private String token;
    private String nickName;
    private String icon;
    private int changeDevice;
    private int fsLogin;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIcon() {
        return icon;
    }

    public int getChangeDevice() {
        return changeDevice;
    }

    public int getFsLogin() {
        return fsLogin;
    }

    @Override
    public String toString() {
        return "SyncInfoUserInfo{userId='" + userId + "', nickName='" + nickName + "', changeDevice=" + changeDevice
                + ", fsLogin=" + fsLogin + "}";
    }
}
