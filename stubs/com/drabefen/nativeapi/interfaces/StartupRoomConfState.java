// Stand-in for the native meeting engine's room-entry state machine (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). It enters the room ConfDataContainer holds
// with the cached login parameters by asking the meeting server (see MeetingServerLink) and reports
// progress and the result to the notify object on the main thread.
package com.drabefen.nativeapi.interfaces;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StartupRoomConfState {

    static final int RESULT_SUCCESS = 0;
    static final int RESULT_PASSWORD_ERROR = 0x2101;
    static final int RESULT_ROOM_NOT_FOUND = 0x2102;
    static final int RESULT_NEED_ROOM_PASSWORD = 0x2109;

    private volatile StartupRoomConfStateNotify notify;
    /** Raised by cancelStartup and release; an entry under way then reports nothing more. */
    private volatile boolean canceled;
    private Thread startupThread;

    public void initAction(StartupRoomConfStateNotify notify) {
        this.notify = notify;
    }

    /** Enters the room given by number (a room password may be asked for). */
    public void startupMeetingRoom() {
        startup();
    }

    /** Enters the room the logged-in user chose from the room list. */
    public void startupMeetingRoomWhenUserSelectedRoom() {
        startup();
    }

    /** Tries again with the room password the user typed (now in the cached login parameters). */
    public void startupMeetingRoomWhenInputRoomPassWord() {
        startup();
    }

    /** Goes on after onNeedUpdate when the user chose to update later. */
    public void startupMeetingRoomWhenUpdateLater() {
        startup();
    }

    public void cancelStartup() {
        if (!canceled) {
            canceled = true;
            final StartupRoomConfStateNotify target = notify;
            if (target != null) {
                MeetingCoreMessage.getInstance().post(target::onUserCancel);
            }
        }
    }

    public void release() {
        canceled = true;
        notify = null;
    }

    private synchronized void startup() {
        canceled = false;
        if (startupThread != null && startupThread.isAlive()) {
            // The running entry picks up the new parameters only on its next try.
            return;
        }
        report(n -> n.onState(0));
        startupThread = new Thread(this::enterRoom, "StartupRoomConfState");
        startupThread.start();
    }

    private void enterRoom() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("roomId", String.valueOf(roomInfo != null ? roomInfo.roomID : loginParam.loginRoomID));
        form.put("roomNodeId", roomInfo != null ? roomInfo.roomNodeID : null);
        form.put("loginType", String.valueOf(loginParam.userLoginType));
        if (loginParam.userLoginType == 1) {
            form.put("userName", loginParam.lastUserName);
            form.put("userPassword", loginParam.userPassword);
        } else {
            form.put("nickName", loginParam.lastNickName);
        }
        form.put("roomPassword", loginParam.roomPassword);
        form.put("deviceId", ConfConfig.getInstance().getDeviceID());

        report(n -> n.onState(1));
        JsonObject answer;
        try {
            answer = MeetingServerLink.post("/meetingcore/room/enter", form);
        } catch (IOException e) {
            report(StartupRoomConfStateNotify::onSessionCreateFailed);
            return;
        }
        final int resCode = (int) MeetingServerLink.num(answer, "resCode", -1);
        if (resCode == RESULT_NEED_ROOM_PASSWORD || resCode == RESULT_PASSWORD_ERROR) {
            final String typed = loginParam.roomPassword == null ? "" : loginParam.roomPassword;
            report(n -> n.inputRoomPassword(typed));
            return;
        }
        if (resCode != RESULT_SUCCESS) {
            report(n -> n.onActionResult(resCode));
            return;
        }
        report(n -> n.onState(2));
        keepRoom(answer, roomInfo, loginParam);
        report(n -> n.onState(3));
        report(n -> n.onState(4));
        report(n -> n.onState(5));
        report(n -> n.onActionResult(RESULT_SUCCESS));
    }

    /**
     * Stores what the server gave on entry: the room, the local user, the others in the room and
     * the room's documents.
     */
    private void keepRoom(JsonObject answer, RoomInfo requested, LoginParam loginParam) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        JsonObject room = obj(answer, "room");
        RoomInfo roomInfo = requested != null ? requested : new RoomInfo();
        roomInfo.roomID = MeetingServerLink.num(room, "roomId", roomInfo.roomID);
        String roomName = MeetingServerLink.str(room, "roomName");
        roomInfo.roomName = roomName != null ? roomName : roomInfo.roomName;
        String nodeId = MeetingServerLink.str(room, "roomNodeId");
        roomInfo.roomNodeID = nodeId != null ? nodeId : roomInfo.roomNodeID;
        roomInfo.maxUserCount = MeetingServerLink.num(room, "maxUserCount", roomInfo.maxUserCount);
        // bit 0 audio, bit 1 video
        roomInfo.userSrvAVSetting = (byte) MeetingServerLink.num(room, "avSetting", 3);

        RoomUserInfo local = toUser(obj(answer, "user"));
        local.isLocalUser = true;
        if (local.strNickName == null) {
            local.strNickName = loginParam.userLoginType == 1 ? loginParam.lastUserName : loginParam.lastNickName;
        }
        roomInfo.roomUserID = local.userID;
        roomInfo.dwRoomUserCornet = local.dwUserCornet;

        List<RoomUserInfo> others = new ArrayList<>();
        for (JsonObject user : objs(answer, "users")) {
            RoomUserInfo info = toUser(user);
            if (info.userID != local.userID) {
                others.add(info);
            }
        }
        roomInfo.curUserCount = others.size() + 1;

        List<FileListItem> files = new ArrayList<>();
        for (JsonObject file : objs(answer, "files")) {
            FileListItem item = new FileListItem();
            item.guid = MeetingServerLink.str(file, "guid");
            item.guidParent = MeetingServerLink.str(file, "guidParent");
            item.fileDisplayName = MeetingServerLink.str(file, "name");
            item.fileExName = MeetingServerLink.str(file, "exName");
            item.fileType = MeetingServerLink.num(file, "type", 1);
            item.fileSize = MeetingServerLink.num(file, "size", 0);
            files.add(item);
        }

        container.setCurrentRoomInfo(roomInfo);
        // The engine notes the room it is in: an app that dies in the room finds it on its next
        // start (the app marks a normal exit when it leaves).
        LoginParam entered = container.getLoginInfoFromCache();
        entered.exitNormalOnMeetingRoom = false;
        entered.loginRoomID = roomInfo.roomID;
        container.setLoginInfoToCache(entered);
        container.saveLoginParamFromCache();
        container.setLocalUser(local);
        container.setRoomFileList(files.toArray(new FileListItem[0]));
        MeetingRoomConfState.enteredRoom(others.toArray(new RoomUserInfo[0]), MeetingServerLink.str(answer, "inviteCode"));
    }

    static RoomUserInfo toUser(JsonObject user) {
        RoomUserInfo info = new RoomUserInfo();
        info.userID = MeetingServerLink.num(user, "userId", 0);
        info.dwUserCornet = MeetingServerLink.num(user, "userCornet", info.userID);
        info.strNickName = MeetingServerLink.str(user, "nickName");
        info.userRight = (byte) MeetingServerLink.num(user, "userRight", 2);
        info.isVncVirtualUser = Boolean.parseBoolean(MeetingServerLink.str(user, "vncVirtual"));
        info.audioState = (byte) MeetingServerLink.num(user, "audioState", RoomUserInfo.STATE_NONE);
        info.vncState = (byte) MeetingServerLink.num(user, "vncState", RoomUserInfo.STATE_NONE);
        // the cameras the user has open
        int cameras = (int) MeetingServerLink.num(user, "cameras", 0);
        info.lsVideoChannel = new VideoChannel[cameras];
        info.videoStates = new byte[cameras];
        for (int i = 0; i < cameras; i++) {
            info.lsVideoChannel[i] = new VideoChannel();
            info.lsVideoChannel[i].id = (byte) i;
            info.lsVideoChannel[i].name = info.strNickName;
            info.videoStates[i] = RoomUserInfo.STATE_DONE;
        }
        return info;
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private interface Report {
        void to(StartupRoomConfStateNotify notify);
    }

    private void report(Report report) {
        MeetingCoreMessage.getInstance().post(() -> {
            StartupRoomConfStateNotify target = notify;
            if (!canceled && target != null) {
                report.to(target);
            }
        });
    }
}
