package com.drabefen.onlinecall.websocket;

/**
 * 请求超时时通知请求队列移除该请求
 */
interface RequestTimeoutObserver {

    void onTimeoutPoll(WebSocketRequest request);
}
