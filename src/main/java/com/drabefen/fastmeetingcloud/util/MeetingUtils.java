/*
 * Saves and reads a mapping from meeting room number to room node id in a private
 * SharedPreferences file, so that a later rejoin can look the node id up again. Each key is the
 * room id written as decimal text.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;

/**
 * 会议室号与会议室节点 id 的对应关系（保存在本地，异常退出后重新入会时使用）
 */
public class MeetingUtils {

    private static final String XML_NAME = "fsmeeting_room_node";

    /**
     * Does nothing when there is no application context or the node id is null. apply() updates
     * the in-memory copy at once, so a read straight after sees the new value.
     */
    public static void setRoomNodeIdByRoomId(long roomId, String roomNodeId) {
        Context context = BaseApplication.getContext();
        if (context != null && roomNodeId != null) {
            context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(roomId), roomNodeId).apply();
        }
    }

    /**
     * @return 记录过的节点 id，没有时为 null
     */
    public static String getRoomNodeId(long roomId) {
        // Returns null both when no context exists and when the room was never recorded.
        Context context = BaseApplication.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).getString(String.valueOf(roomId), null);
    }
}
