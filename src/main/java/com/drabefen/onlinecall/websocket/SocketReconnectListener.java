package com.drabefen.onlinecall.websocket;

/**
 * 断线重连监听, 在主线程回调
 */
public interface SocketReconnectListener {

    /**
     * 开始重新连接
     */
    void onSocketReconnect();
}
