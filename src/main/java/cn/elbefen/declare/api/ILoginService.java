package cn.elbefen.declare.api;

public interface ILoginService {
    /**
     * Takes a cn.elbefen.sso.model.UserInfo; getUserInfo returns that same object.
     */
    void setUserInfo(Object userinfo);

    Object getUserInfo();

    String getUserId();

    boolean isLogin();
}
