/*
 * A Gson model for the room found before joining. roomId and roomName are public fields, and
 * companyId is read through its getter.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前查询到的会议室信息（/open/rooms/getroominfo 返回的 roomInfo）
 */
public class PreRoomInfo {
    public long roomId;
    public String roomName;
    private int companyId;

    public int getCompanyId() {
        return companyId;
    }
}
