package com.drabefen.onlinecall.websocket;

/**
 * 信令请求的结果回调
 */
public interface SignalCallback<T> {

    /**
     * 收到 Result 为 0 的响应
     */
    void onSuccess(T obj);

    /**
     * 服务器返回的 Result 非 0, 或连接不可用(-99)
     */
    void onFailure(int errorCode);

    /**
     * 请求超时未响应
     */
    void onTimeout();
}
