// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：客户端配置（来自 config.xml）
 */
public class ClientConfig {
    /// 默认（公有云）服务器地址列表, "host:port"；never null
    public String[] lsDefServer = new String[0];
}
