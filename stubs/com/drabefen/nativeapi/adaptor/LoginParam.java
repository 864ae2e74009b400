// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：登录参数
 */
public class LoginParam implements Cloneable {
    /// 上次是否正常退出会议室（为 false 时下次启动会重新进入 loginRoomID）
    public boolean exitNormalOnMeetingRoom = true;
    /// 是否使用 lastServerAddr 作为服务器地址（否则用默认服务器）
    public boolean setServerAddr;
    /// 服务器地址, "host:port"
    public String lastServerAddr;
    public String lastUserName;
    public String userPassword;
    public boolean saveUserPassword;
    /// 1 帐号登录, 2 会议号（匿名）登录
    public int userLoginType;
    public boolean loginWithUnRegister;
    public long loginRoomID;
    public String lastNickName;
    public String roomPassword;

    public LoginParam copy() {
        try {
            return (LoginParam) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
