package com.drabefen.onlinecall.websocket;

/**
 * 信令发送接口
 */
interface IWriter {

    /**
     * @param repCmdId 期待的响应 CmdId
     * @param content  信令 json
     * @param callback 为 null 时只发送, 不等待响应
     */
    <T> void send(int repCmdId, String content, SignalCallback<T> callback);
}
