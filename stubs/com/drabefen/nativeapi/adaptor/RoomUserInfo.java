// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：房间用户信息
 */
public class RoomUserInfo {
    public static final byte STATE_NONE = 0;
    public static final byte STATE_WAIT = 1;
    public static final byte STATE_DONE = 2;

    /// 用户 ID
    public long userID;
    public long dwUserCornet;
    public String strNickName;
    /// 用户权限 1 主席, 2 出席, 3 旁听
    public byte userRight;
    /// 音频状态
    public byte audioState;
    /// 主讲（数据）状态
    public byte dataState;
    /// 远程桌面状态
    public byte vncState;
    public byte audioShareID;
    public byte videoShareID;
    /// 视频通道, 每个通道的状态在 videoStates 中同下标
    public VideoChannel[] lsVideoChannel = new VideoChannel[0];
    public byte[] videoStates = new byte[0];
    public boolean isLocalUser;
    /// 投屏设备对应的虚拟用户
    public boolean isVncVirtualUser;
}
