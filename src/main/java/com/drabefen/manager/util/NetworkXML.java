/*
 * Looks up two named addresses through ServerConfig and returns "" instead of null when one is not
 * configured.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.config.ServerConfig;

/**
 * [network.xml 中的其他地址] 与服务器地址一样由 ServerConfig 读取
 */
public class NetworkXML {

    private NetworkXML() {
    }

    /**
     * [找回帐号页面地址] 没有配置时返回 ""
     */
    public static String getFindAccountUrl(Context context) {
        String url = ServerConfig.getAddress(context, "FIND_ACCOUNT_URL");
        // Callers can test isEmpty without a null check.
        return url == null ? "" : url;
    }

    /**
     * [试用会议的会议号] 没有配置时返回 ""
     */
    public static String getTryoutRoomId(Context context) {
        String roomId = ServerConfig.getAddress(context, "TRYOUT_ROOM_ID");
        return roomId == null ? "" : roomId;
    }
}
