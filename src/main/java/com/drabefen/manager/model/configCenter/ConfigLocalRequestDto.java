package com.drabefen.manager.model.configCenter;

/**
 * [向配置中心查询本地设置的请求] 与登录模块的请求内容相同
 */
public class ConfigLocalRequestDto extends com.drabefen.fastmeetingcloud.model.configCenter.ConfigLocalRequestDto {
}
