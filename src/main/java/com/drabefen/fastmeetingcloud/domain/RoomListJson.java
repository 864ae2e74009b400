/*
 * A Gson model of one room-list response: a result code, the total count and the rooms returned.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

/**
 * 会议室列表接口的返回
 */
public class RoomListJson {
    private int resCode;
    private int totalCount;
    /**
     * Gson leaves this null when the key is missing. RoomListManager.addAll ignores a null list
     * and keeps the old cache.
     */
    private List<MeetingRoomInfo> roomList;

    public int getResCode() {
        return resCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<MeetingRoomInfo> getRoomList() {
        return roomList;
    }
}
