// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：网络参数
 */
public class NetworkParam implements Cloneable {
    /// 是否单独设置服务器端口（否则使用服务器地址中的端口）
    public boolean setServerPort;
    public int serverPort;

    public NetworkParam copy() {
        try {
            return (NetworkParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
