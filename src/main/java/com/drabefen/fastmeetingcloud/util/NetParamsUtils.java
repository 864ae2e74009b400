/*
 * Returns the shared NetParamsManager after asking it to load its network asset parameters
 * whenever an application context exists. Without a context, the singleton is returned as it
 * stands.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.onlinecall.model.NetParamsManager;

/**
 * network.xml 中的客户端参数（appKey、oauthId 等），第一次使用时读取
 */
public class NetParamsUtils {

    public static NetParamsManager get() {
        Context context = BaseApplication.getContext();
        if (context != null) {
            // 已读取过时直接返回
            NetParamsManager.getInstance().initNetWorkAsset(context);
        }
        return NetParamsManager.getInstance();
    }
}
