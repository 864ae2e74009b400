// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：电话呼叫用户信息
 */
public class CallUserInfo {
    public long id;
    public int userId;
    public String userNickname;
    public String userPhoneNumber;
    public String email;
    public String rank;
    public String company;
    public String address;
    /// 呼叫状态：0x320 挂机(未接听), 0x321 接听, 0x322 呼叫中, 0x323 错误
    public int callStatus;
}
