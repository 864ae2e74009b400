/*
 * Keeps the room number and nickname last entered when joining a meeting in a private preferences
 * file. Empty strings are returned when nothing is stored or no context exists.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.manager.application.BaseApplication;

/**
 * 记住上次加入会议时输入的会议号与昵称
 */
public class LoginHelper {

    private static final String XML_NAME = "fsmeeting_join";
    private static final String KEY_ROOM_NUMBER = "roomNumber";
    private static final String KEY_NICKNAME = "nickname";

    /**
     * @return [0] 会议号，[1] 昵称，没有保存过时为空串
     */
    public static String[] getRoomNumAndNickname() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            // Without an application context nothing can be read, so the same empty pair as on a
            // first run is returned.
            return new String[]{"", ""};
        }
        SharedPreferences share = context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE);
        return new String[]{share.getString(KEY_ROOM_NUMBER, ""), share.getString(KEY_NICKNAME, "")};
    }

    public static void saveRoomNumAndNickname(String roomNumber, String nickname) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        // Both values are written in one edit; apply() updates the in-memory preferences at once
        // and writes to disk later.
        context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ROOM_NUMBER, roomNumber)
                .putString(KEY_NICKNAME, nickname)
                .apply();
    }
}
