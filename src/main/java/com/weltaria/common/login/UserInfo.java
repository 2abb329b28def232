/*
 * A signed-in user as the game and the sign-in service see it.
 */
package com.weltaria.common.login;

public class UserInfo {
    public String userId;
    public String userName;
    public String nickName;
    public String icon;
}
