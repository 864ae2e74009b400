/*
 * Keeps one shared static list of meeting rooms that addAll replaces wholesale, clearAll empties,
 * and removeInfo trims by the room previously stored with setDeleteTempInfo; these changes lock on
 * the list itself.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 房间列表管理器
 */
public class MyRoomListManager {
    private static MeetingRoomInfo deleteTempInfo;

    private static ArrayList<MeetingRoomInfo> roomInfos;

    static {
        roomInfos = new ArrayList<>();
    }

    /**
     * Returns the list field itself, so callers see later changes and can modify it outside the
     * lock.
     */
    public static ArrayList<MeetingRoomInfo> getRoomList() {
        return roomInfos;
    }

    public static void setDeleteTempInfo(MeetingRoomInfo info) {
        deleteTempInfo = info;
    }

    /**
     * A null list is ignored and leaves the current rooms in place.
     */
    public static void addAll(List<MeetingRoomInfo> infoList) {
        if (infoList == null) {
            return;
        }
        synchronized (roomInfos) {
            roomInfos.clear();
            roomInfos.addAll(infoList);
        }
    }

    public static void removeInfo() {
        synchronized (roomInfos) {
            if (deleteTempInfo != null) {
                roomInfos.remove(deleteTempInfo);
            }
        }
    }

    public static int roomSize() {
        return roomInfos.size();
    }

    public static void clearAll() {
        synchronized (roomInfos) {
            roomInfos.clear();
        }
    }

}
