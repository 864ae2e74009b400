/*
 * Request body for the config-center service-address query: app key and version from
 * NetParamsUtils plus the platform name, read once when built and exposed through no getters.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;

/**
 * 向配置中心请求各服务地址的内容
 */
public class ServerAddressRequestDto {
    private final String appKey;
    private final String version;
    private final String platform;

    public ServerAddressRequestDto() {
        this.appKey = NetParamsUtils.get().getAppkey();
        this.version = NetParamsUtils.get().getVersion();
        this.platform = DevicePlatform.getPlatformName();
    }
}
