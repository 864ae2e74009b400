/*
 * Request body for the config-center network-config query. It carries the caller's company id
 * together with the app key, version and platform name captured at construction. Only the company
 * id is exposed by a getter.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.fastmeetingcloud.util.NetParamsUtils;

/**
 * 向配置中心请求网络配置的内容
 */
public class ConfigNetRequestDto {
    private final int companyId;
    private final String appKey;
    private final String version;
    private final String platform;

    public ConfigNetRequestDto(int companyId) {
        this.companyId = companyId;
        this.appKey = NetParamsUtils.get().getAppkey();
        this.version = NetParamsUtils.get().getVersion();
        this.platform = DevicePlatform.getPlatformName();
    }

    public int getCompanyId() {
        return companyId;
    }
}
