/*
 * A Gson wrapper for the pre-join room lookup. Unlike GsonCommon, its result code is a long.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 入会前查询会议室的结果，resCode 20401 表示会议室不存在
 */
public class PreRoomInfoResultDto {
    private long resCode;
    private String resMessage;
    private PreRoomInfo roomInfo;

    public long getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
