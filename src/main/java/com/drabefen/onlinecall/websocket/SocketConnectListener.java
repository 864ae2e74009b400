package com.drabefen.onlinecall.websocket;

/**
 * WebSocket 连接结果回调
 */
public interface SocketConnectListener {

    /**
     * 连接已建立
     */
    void onConnected();

    /**
     * 连接失败
     */
    void onFailure();
}
