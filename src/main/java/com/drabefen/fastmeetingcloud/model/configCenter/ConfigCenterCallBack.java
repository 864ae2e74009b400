package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 入口配置（配置中心地址）请求的结果回调：把结果作为消息 what 发给 handler，
 * 消息的 Bundle 中 isSuccess 为是否成功，server 为服务器类型（"public" 公有云 / "private" 私有云），
 * address 为以 ";" 分隔的配置中心地址。构造时传入的 extra 一并放入 Bundle。
 */
public class ConfigCenterCallBack {

    public static final String KEY_IS_SUCCESS = "isSuccess";
    public static final String KEY_SERVER = "server";
    public static final String KEY_ADDRESS = "address";

    private final Handler handler;
    private final int what;
    private final Bundle extra;

    public ConfigCenterCallBack(Handler handler, int what) {
        this(handler, what, null);
    }

    public ConfigCenterCallBack(Handler handler, int what, Bundle extra) {
        this.handler = handler;
        this.what = what;
        this.extra = extra;
    }

    /**
     * @param isSuccess 是否取得配置中心地址
     * @param server    服务器类型，"public" 或 "private"
     * @param address   以 ";" 分隔的配置中心地址
     */
    public void onConfigCenterResult(boolean isSuccess, String server, String address) {
        if (handler == null) {
            return;
        }
        Bundle data = extra == null ? new Bundle() : new Bundle(extra);
        data.putBoolean(KEY_IS_SUCCESS, isSuccess);
        data.putString(KEY_SERVER, server);
        data.putString(KEY_ADDRESS, address);
        Message message = handler.obtainMessage(what);
        message.setData(data);
        handler.sendMessage(message);
    }
}
