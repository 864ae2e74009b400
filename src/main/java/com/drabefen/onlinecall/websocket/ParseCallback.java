package com.drabefen.onlinecall.websocket;

import android.support.annotation.Nullable;

/**
 * 信令解析结果回调
 */
interface ParseCallback {

    void onParseCallback(int cmdId, int errCode, @Nullable Object data);
}
