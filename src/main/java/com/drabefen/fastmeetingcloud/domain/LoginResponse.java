/*
 * An immutable value holding the open id, token and login type returned by a third-party login.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 第三方（QQ、微信等）登录得到的身份，用于登录会议服务器或绑定账号
 */
public class LoginResponse {

    public enum LoginType {
        QQ, WeChat, EMail, Phone
    }

    private final String openId;
    private final String token;
    private final LoginType type;

    public LoginResponse(String openId, String token, LoginType type) {
        this.openId = openId;
        this.token = token;
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public LoginType getType() {
        return type;
    }
}
