/*
 * A Gson model of one meeting room, used for list items and for the detail result. Its fields are
 * read-only through getters.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 会议室信息（房间列表、房间详情接口返回，Gson 解析）
 */
public class MeetingRoomInfo {
    private long roomId;
    private String roomNodeId;
    private String roomName;
    private int curUserCount;
    private int maxUserCount;
    /**
     * 我在该会议室的角色：1 主持人，2 出席，3 旁听（0 未知）
     */
    private byte userRight;
    /**
     * 验证方式，3 表示允许匿名（非注册用户）参会
     */
    private int verifyMode;
    private String regUserAttendURL;
    private String nonRegUserAttendURL;

    public long getRoomId() {
        return roomId;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getCurUserCount() {
        return curUserCount;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public byte getUserRight() {
        return userRight;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }
}
