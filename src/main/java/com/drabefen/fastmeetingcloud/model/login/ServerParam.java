/*
 * Mutable host and port pair compared by value, so removals and duplicate checks in the server
 * history treat equal strings as the same server.
 */
package com.drabefen.fastmeetingcloud.model.login;

/**
 * 服务器地址与端口
 */
public class ServerParam {
    public String serverAddress;
    public String serverPort;

    public ServerParam() {
    }

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerParam)) {
            return false;
        }
        ServerParam other = (ServerParam) obj;
        // Null-safe on both fields: two null addresses are equal, but null and an empty string are
        // not.
        return equalsText(serverAddress, other.serverAddress) && equalsText(serverPort, other.serverPort);
    }

    private static boolean equalsText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: null fields contribute 0, so equal pairs always hash alike.
        return (serverAddress == null ? 0 : serverAddress.hashCode()) * 31
                + (serverPort == null ? 0 : serverPort.hashCode());
    }
}
