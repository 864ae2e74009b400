package com.drabefen.onlinecall;

/**
 * 呼叫服务器登录结果回调, 由 CallModel 在主线程回调
 */
public interface IOnLineLoginCallBack {

    /**
     * 登录认证成功
     */
    void onLoginOnlineSuccess();

    /**
     * 登录认证失败(连接失败或服务器返回失败)
     */
    void onLoginOnlineFailed();

    /**
     * 登录认证超时
     */
    void onLoginOnlineTimeOut();

    /**
     * 账号已在其他设备登录
     */
    void onOtnerDeviceLogin();
}
