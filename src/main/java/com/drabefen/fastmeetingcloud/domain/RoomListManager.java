/*
 * A process-wide cache of rooms, kept in one static list that is shared by reference with its
 * readers, such as the list adapter. Updates replace the whole contents under a lock on that list.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 可进入的会议室列表缓存（我创建的会议室见 MyRoomListManager）
 */
public class RoomListManager {

    private static final ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();

    /**
     * Returns the live list. Writers lock on it.
     */
    public static ArrayList<MeetingRoomInfo> getRoomList() {
        return roomInfos;
    }

    /**
     * A null argument leaves the cache unchanged, while an empty list empties it. Any other list
     * replaces the contents in one locked step, so a reader that also locks never sees a
     * half-filled list.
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

    public static void clearAll() {
        synchronized (roomInfos) {
            roomInfos.clear();
        }
    }
}
