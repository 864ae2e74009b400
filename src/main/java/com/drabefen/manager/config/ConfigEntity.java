package com.drabefen.manager.config;

/**
 * [服务器设置] isSaveDefaultServer 为 true 时使用默认服务器，否则使用 serverIp("host:port")
 */
public class ConfigEntity {
    public boolean isSaveDefaultServer = true;
    public String serverIp = "";
}
