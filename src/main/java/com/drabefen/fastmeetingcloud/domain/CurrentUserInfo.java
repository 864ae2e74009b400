/*
 * A Gson model for the current user. The same class serves both as the outer wrapper and as the
 * inner user record.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 当前登录用户信息（/api/users/myself 返回 {"userInfo":{...}}，Gson 解析）
 */
public class CurrentUserInfo {
    /**
     * On the parsed outer object only this field is filled. Read the user's details through
     * getUserInfo(), not from the wrapper's own getters.
     */
    private CurrentUserInfo userInfo;
    private String userId;
    private String userName;
    private String displayName;
    private String password;
    /**
     * 用户级别，"1"、"2" 可以创建会议室
     */
    private String userLevel;
    private int companyId;

    public CurrentUserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPassword() {
        return password;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public int getCompanyId() {
        return companyId;
    }
}
