// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). The app only passes it through.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：聊天消息
 */
public class ChatMsgInfo {
    public long srcUserID;
    public long dstUserID;
    public String msg;
    public long time;
}
