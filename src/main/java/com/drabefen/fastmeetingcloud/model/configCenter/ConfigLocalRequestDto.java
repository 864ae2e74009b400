/*
 * Request body for the config-center local-settings query: the app key and version from
 * NetParamsUtils plus the platform name, all captured once at construction and exposed through no
 * getters.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;

/**
 * 向配置中心请求本地设置的内容
 */
public class ConfigLocalRequestDto {
    private final String appKey;
    private final String version;
    private final String platform;

    public ConfigLocalRequestDto() {
        this.appKey = NetParamsUtils.get().getAppkey();
        this.version = NetParamsUtils.get().getVersion();
        this.platform = DevicePlatform.getPlatformName();
    }
}
