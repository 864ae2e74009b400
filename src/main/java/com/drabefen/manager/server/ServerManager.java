/*
 * Keeps no state of its own. The instance is built when the class loads, so getInstance needs no
 * lock, and each query reads the login module's manager anew.
 */
package com.drabefen.manager.server;

/**
 * [当前会议服务器] 与登录模块的 com.drabefen.fastmeetingcloud.model.login.ServerManager 是同一份状态，
 * 调用都转给它，两处得到的结果一致。
 */
public class ServerManager {

    private static final ServerManager instance = new ServerManager();

    private ServerManager() {
    }

    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * [当前服务器是否为公有云(FM)服务器]
     */
    public boolean isCurFMServer() {
        return com.drabefen.fastmeetingcloud.model.login.ServerManager.getInstance().isCurFMServer();
    }
}
