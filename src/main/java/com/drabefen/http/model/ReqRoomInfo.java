/*
 * Bean for creating or editing a meeting room, where the room password and the chair password each
 * come with a "1"/"0" flag saying whether it is set. Strings start null and maxUserCount starts at
 * HttpRequest.NULL_INT, so an untouched instance leaves every optional field unset.
 */
package com.drabefen.http.model;

import com.drabefen.http.HttpRequest;

/**
 * 创建/修改会议室的请求内容。为 null 的字段（maxUserCount 为 HttpRequest.NULL_INT）不发送。
 */
public class ReqRoomInfo {
    /**
     * A primitive with no null marker, so it reads 0 until setRoomId is called.
     */
    private long roomId;
    private String roomName;
    /**
     * 验证方式，"3" 允许匿名参会
     */
    private String verifyMode;
    /**
     * Starting at the sentinel instead of 0 makes an unset limit distinguishable from a set one,
     * and calling the setter with HttpRequest.NULL_INT unsets it again.
     */
    private int maxUserCount = HttpRequest.NULL_INT;
    /**
     * 是否设置会议密码，"1" 是 "0" 否
     */
    private String ifRoomPwd;
    /**
     * Read together with ifRoomPwd; the bean does not keep the two in step, so ifRoomPwd can be
     * "0" while a password is set.
     */
    private String password;
    /**
     * 是否设置主持人密码，"1" 是 "0" 否
     */
    private String ifChairPwd;
    private String chairPassword;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(String verifyMode) {
        this.verifyMode = verifyMode;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public void setChairPassword(String chairPassword) {
        this.chairPassword = chairPassword;
    }
}
