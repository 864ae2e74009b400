/*
 * Static pass-throughs to HstLoginManager.getInstance(): one initializes the SDK with a Context,
 * and two start a meeting, either by entering a room with user, user type, server and meeting ID,
 * or by joining with room ID, nickname and two servers.
 */
package cn.elbefen.third.utils;

import android.content.Context;

import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;

public class HstManagerUtils {
    //HstSdk初始化
    public static void initHstSdk(Context context) {
        HstLoginManager.getInstance().initSdk(context);
    }

    //直接登录会议
    public static void enterRoom(Context context, String currentUser, String userType, String meetingServer, String meetingID, String pwd) {
        HstLoginManager.getInstance().enterRoom(context, currentUser, userType, meetingServer, meetingID, pwd);
    }

    //通过会议ID进入会议
    public static void joinMeeting(Context context, String roomId, String nickname, String pwd, String server, String tofsServer) {
        HstLoginManager.getInstance().joinMeeting(context, roomId, nickname, pwd, server, tofsServer);
    }
}
