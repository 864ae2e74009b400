package com.drabefen.onlinecall.websocket;

import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;

/**
 * 服务器推送的呼叫相关消息, 在主线程回调
 */
public interface OnlineListener {

    /**
     * 被强制退出(账号在其他设备登录)
     */
    void onForcedExit();

    /**
     * 收到呼叫
     */
    void onCallReceived(ResponseCalledReceiverInfo info);

    /**
     * 对方取消呼叫
     *
     * @param fromUserId 取消呼叫的用户id
     */
    void onCallCancel(int fromUserId);

    /**
     * 对方切换了呼叫类型
     *
     * @param callType 0 音频, 1 视频
     */
    void onCallTypeChanged(int callType);
}
