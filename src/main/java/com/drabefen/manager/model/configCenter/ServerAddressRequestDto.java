package com.drabefen.manager.model.configCenter;

/**
 * [向配置中心查询各服务地址的请求] 与登录模块的请求内容相同
 */
public class ServerAddressRequestDto extends com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto {
}
