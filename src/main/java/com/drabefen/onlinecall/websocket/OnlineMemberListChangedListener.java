package com.drabefen.onlinecall.websocket;

/**
 * 在线成员列表变化监听, 在主线程回调
 */
public interface OnlineMemberListChangedListener {

    void onlineMemberListChanged();
}
