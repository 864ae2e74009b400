/*
 * Edits the cached LoginParam from ConfDataContainer, then persists it through saveLoginParam.
 * Server address and port share one field, lastServerAddr, in the form "host:port". getHost and
 * getPort split that field at its last colon.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * 修改登录参数：先改缓存中的 LoginParam，再保存到本地
 */
public class WriteLoginParamUtils {

    /**
     * 设置是否正常退出会议；为 false 时下次进入会议列表会重新拉起上次的会议
     */
    public static void setNormalExitToCacheAndLocal(boolean isNormalExit) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.exitNormalOnMeetingRoom = isNormalExit;
        saveLoginParam(loginParam);
    }

    /**
     * 设置登录的服务器地址，已带端口时保留原端口
     */
    public static void setServerAddress(String serverAddress) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // The port comes from the stored address, not from serverAddress. Example: stored
        // "a.com:8080" and new "b.com:9000" give "b.com:8080". With no stored port, serverAddress
        // is kept as given, including any port of its own.
        String port = getPort(loginParam.lastServerAddr);
        loginParam.setServerAddr = true;
        loginParam.lastServerAddr = port == null ? serverAddress : getHost(serverAddress) + ":" + port;
        saveLoginParam(loginParam);
    }

    /**
     * 设置登录的服务器端口，写在地址后面（host:port）
     */
    public static void setServerPort(Long port) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        String host = getHost(loginParam.lastServerAddr);
        // The address is rewritten only when a host exists and port is non-null. The network flag
        // below is updated in every case, so a null port clears setServerPort and leaves the
        // address alone.
        if (host != null && !host.isEmpty() && port != null) {
            // Example: "a.com:8080" with port 9000 gives "a.com:9000", and "a.com" gives
            // "a.com:9000".
            loginParam.lastServerAddr = host + ":" + port;
            saveLoginParam(loginParam);
        }
        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        networkParam.setServerPort = port != null;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
    }

    /**
     * "host:port" 中的 host
     */
    public static String getHost(String address) {
        if (address == null) {
            return null;
        }
        int index = address.lastIndexOf(':');
        // An index of 0 means a leading colon, which is treated as no separator, so ":80" is
        // returned whole.
        return index > 0 ? address.substring(0, index) : address;
    }

    /**
     * "host:port" 中的 port，没有端口时为 null
     */
    public static String getPort(String address) {
        if (address == null) {
            return null;
        }
        int index = address.lastIndexOf(':');
        // The port must be non-empty and follow a host. "a.com:" gives null, and so does ":80",
        // because its colon is at index 0.
        return index > 0 && index < address.length() - 1 ? address.substring(index + 1) : null;
    }

    private static void saveLoginParam(LoginParam loginParam) {
        // The cache is updated first because saveLoginParamFromCache writes whatever the cache
        // holds.
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }
}
