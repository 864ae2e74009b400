package com.drabefen.onlinecall.websocket;

import org.json.JSONObject;

/**
 * 主叫方收到的被叫应答, 在主线程回调
 */
public interface CallResponseListener {

    /**
     * 对方接受
     */
    void onCallAccepted(JSONObject response);

    /**
     * 对方拒绝
     */
    void onCallRefused(JSONObject response);

    /**
     * 对方忙碌
     */
    void onReceiverBusy(JSONObject response);

    /**
     * 被呼叫的号码不存在
     */
    void onCallNumberNonexistent(JSONObject response);
}
