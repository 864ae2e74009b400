package com.drabefen.onlinecall.requestapi;

/**
 * 由使用方提供的账号与服务器信息
 */
public interface IBossInfoHolder {

    /**
     * 呼叫(信令)服务器的 WebSocket 地址
     */
    String onlineCallServerUrl();

    /**
     * 当前登录用户的 access token, 为空时认证直接失败
     */
    String bossTokenHolder();

    /**
     * HTTP 接口的基础地址, 以 "/" 结尾
     */
    String bossBaseUrl();

    /**
     * 用户是否已登录
     */
    boolean isUserLogin();
}
