package com.drabefen.manager.model.configCenter;

/**
 * [向配置中心查询网络配置的请求] 与登录模块的请求内容相同
 */
public class ConfigNetRequestDto extends com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto {

    public ConfigNetRequestDto(int companyId) {
        super(companyId);
    }
}
