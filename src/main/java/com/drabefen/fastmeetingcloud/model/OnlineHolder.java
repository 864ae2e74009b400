/*
 * Supplies the online-call module with the online-call server URL and the base server URL, both
 * read from NetParamsUtils, and with the access token held in GlobalData. The user counts as
 * logged in exactly when that token is non-null.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;

/**
 * 给在线呼叫模块提供登录证书与服务器地址（network.xml 中的 onlineServerInterface、serverInterface）
 */
public class OnlineHolder implements IBossInfoHolder {

    @Override
    public String onlineCallServerUrl() {
        return NetParamsUtils.get().getOnlineServerInterface();
    }

    @Override
    public String bossTokenHolder() {
        return GlobalData.getAccessToken();
    }

    @Override
    public String bossBaseUrl() {
        String url = NetParamsUtils.get().getServerInterface();
        if (url == null) {
            return null;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public boolean isUserLogin() {
        return GlobalData.getAccessToken() != null;
    }
}
