/*
 * Body identifying this device by its push client id and device type, used both to register and to
 * remove it.
 */
package cn.elbefen.sso.model;

/**
 * 注册/移除 推送. deviceType "2" = Android.
 */
public class ReqRegisterPush {
    public String deviceType;
    public String clientId;

    public ReqRegisterPush(String deviceType, String clientId) {
        this.deviceType = deviceType;
        this.clientId = clientId;
    }
}
