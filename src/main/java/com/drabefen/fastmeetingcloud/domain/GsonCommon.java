/*
 * A general Gson response model holding a result code, a message and an optional room.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 通用返回：resCode 1 成功，-1 失败（resMessage 为原因）；查询会议室时带 roomInfo
 */
public class GsonCommon {
    private int resCode;
    private String resMessage;
    private MeetingRoomInfo roomInfo;

    public int getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
