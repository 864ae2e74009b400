// Stand-in for the native meeting engine's in-room state (the vendor's engine is a set of Android
// .so libraries that cannot run on the JVM). It holds the room entered by StartupRoomConfState:
// the users the server reported (and, while in the room, who comes and goes: it asks the server
// every WATCH_INTERVAL_MS), the local user's main-speaker state, phone dial-outs, and leaving.
// Notifications reach the notify object on the main thread.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MeetingRoomConfState {

    static final int CALL_HANGUP = 0x320;
    static final int CALL_ING = 0x322;
    static final int CALL_ERROR = 0x323;
    /** A dialled phone that nobody answers is hung up after this time. */
    static final long RING_TIME_MS = 30 * 1000;

    /** Set by the last successful room entry. */
    private static RoomUserInfo[] roomUsers = new RoomUserInfo[0];
    private static String invitationCode;

    /** How often the room's users are asked for while in the room. */
    static final long WATCH_INTERVAL_MS = 2000;

    private volatile MeetingRoomConfStateNotify notify;
    private Thread watcher;
    private final List<CallUserInfo> calls = new ArrayList<>();
    private final Map<CallUserInfo, Runnable> noAnswer = new LinkedHashMap<>();

    static synchronized void enteredRoom(RoomUserInfo[] others, String code) {
        roomUsers = others;
        invitationCode = code;
    }

    static synchronized RoomUserInfo findRoomUser(long userID) {
        for (RoomUserInfo user : roomUsers) {
            if (user.userID == userID) {
                return user;
            }
        }
        return null;
    }

    public void initAction(MeetingRoomConfStateNotify notify) {
        this.notify = notify;
    }

    /**
     * Makes sure the local user is in the room entered by the last startup.
     */
    public void startMainMeetingRoom() {
        RoomUserInfo local = ConfDataContainer.getInstance().getLocalUser();
        if (local != null) {
            local.isLocalUser = true;
        }
    }

    /**
     * The app is ready: the room's layout and the users already in it are reported.
     */
    public void initComplete() {
        final RoomUserInfo[] users;
        synchronized (MeetingRoomConfState.class) {
            users = roomUsers;
        }
        final RoomWndState layout = new RoomWndState();
        layout.layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL.getValue();
        layout.splitArea = new RoomWndState.AreaData();
        layout.splitArea.style = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue();
        layout.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        layout.tabArea = new RoomWndState.AreaData();
        layout.tabArea.dataBlockList = new RoomWndState.DataBlock[0];
        report(n -> n.onWndState(layout, true, true));
        if (users.length > 0) {
            report(n -> n.onUserEnter(users));
        }
        watchRoom(users);
    }

    /**
     * Asks the server every WATCH_INTERVAL_MS who is in the room and reports those who came
     * (onUserEnter) and those who went (onUserLeave), until release.
     */
    private void watchRoom(RoomUserInfo[] users) {
        final RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        final RoomUserInfo local = ConfDataContainer.getInstance().getLocalUser();
        if (room == null || local == null || watcher != null) {
            return;
        }
        final Map<Long, RoomUserInfo> known = new LinkedHashMap<>();
        for (RoomUserInfo user : users) {
            known.put(user.userID, user);
        }
        watcher = new Thread(() -> {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("roomId", String.valueOf(room.roomID));
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(WATCH_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                JsonObject answer;
                try {
                    answer = MeetingServerLink.post("/meetingcore/room/users", form);
                } catch (IOException e) {
                    continue;
                }
                if (MeetingServerLink.num(answer, "resCode", -1) != 0 || !answer.has("users")) {
                    continue;
                }
                Map<Long, RoomUserInfo> now = new LinkedHashMap<>();
                for (JsonElement item : answer.getAsJsonArray("users")) {
                    RoomUserInfo user = StartupRoomConfState.toUser(item.getAsJsonObject());
                    if (user.userID != local.userID) {
                        now.put(user.userID, user);
                    }
                }
                for (final RoomUserInfo user : now.values()) {
                    if (!known.containsKey(user.userID)) {
                        report(n -> n.onUserEnter(user));
                    }
                }
                for (final Long userId : known.keySet()) {
                    if (!now.containsKey(userId)) {
                        report(n -> n.onUserLeave(userId));
                    }
                }
                known.clear();
                known.putAll(now);
                synchronized (MeetingRoomConfState.class) {
                    roomUsers = now.values().toArray(new RoomUserInfo[0]);
                }
            }
        }, "MeetingRoomConfState.watch");
        watcher.setDaemon(true);
        watcher.start();
    }

    /**
     * Asks for the room's invitation code; the answer comes through onInvitationCodeReq.
     */
    public void sendInvitationCodeCmd() {
        final String code;
        synchronized (MeetingRoomConfState.class) {
            code = invitationCode == null ? "" : invitationCode;
        }
        report(n -> n.onInvitationCodeReq(code));
    }

    /**
     * Requests (apply true) or gives up (false) the main speaker right for the local user. The
     * stand-in room has no chair to approve, so a request is granted at once.
     */
    public void applyMainSpeaker(boolean apply) {
        final RoomUserInfo local = ConfDataContainer.getInstance().getLocalUser();
        if (local == null) {
            return;
        }
        local.dataState = apply ? RoomUserInfo.STATE_DONE : RoomUserInfo.STATE_NONE;
        final byte state = local.dataState;
        report(n -> n.onUserDataState(local.userID, state));
    }

    /**
     * Dials the given phones into the meeting through the server's phone gateway (in the
     * background); a number the gateway takes is reported as calling, and as not answered
     * (CALL_HANGUP) once it has rung RING_TIME_MS; one it refuses is reported as CALL_ERROR.
     */
    public void callInvitation(CallUserInfo[] lsCallUserInfo, int type) {
        final CallUserInfo[] invited = lsCallUserInfo == null ? new CallUserInfo[0] : lsCallUserInfo;
        final RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        new Thread(() -> {
            for (final CallUserInfo user : invited) {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("roomId", String.valueOf(room != null ? room.roomID : 0));
                form.put("phone", user.userPhoneNumber);
                form.put("nickName", user.userNickname);
                user.callStatus = CALL_ING;
                Runnable ringOut = () -> {
                    synchronized (calls) {
                        if (noAnswer.remove(user) == null) {
                            return;
                        }
                        calls.remove(user);
                    }
                    user.callStatus = CALL_HANGUP;
                    tellGateway("/meetingcore/room/hangup", user.userPhoneNumber);
                    MeetingRoomConfStateNotify target = notify;
                    if (target != null) {
                        target.onStateMsg(user);
                    }
                };
                synchronized (calls) {
                    calls.add(user);
                    noAnswer.put(user, ringOut);
                }
                long code;
                try {
                    code = MeetingServerLink.num(MeetingServerLink.post("/meetingcore/room/call", form), "resCode", -1);
                } catch (IOException e) {
                    code = -1;
                }
                synchronized (calls) {
                    if (code != 0 || noAnswer.get(user) != ringOut) {
                        // refused by the gateway, or hung up while it was being dialled
                        calls.remove(user);
                        noAnswer.remove(user);
                        if (code != 0) {
                            user.callStatus = CALL_ERROR;
                        } else {
                            tellGateway("/meetingcore/room/hangup", user.userPhoneNumber);
                        }
                        continue;
                    }
                }
                MeetingCoreMessage.getInstance().postDelayed(ringOut, RING_TIME_MS);
            }
            report(n -> n.onCallInvitationMsg(invited));
        }, "MeetingRoomConfState.call").start();
    }

    /** Tells the phone gateway (in the background) that this number's call ended. */
    private static void tellGateway(String path, String phone) {
        final RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        new Thread(() -> {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("roomId", String.valueOf(room != null ? room.roomID : 0));
            form.put("phone", phone);
            try {
                MeetingServerLink.post(path, form);
            } catch (IOException e) {
                // the gateway ends the call on its own once it rang out
            }
        }, "MeetingRoomConfState.hangup").start();
    }

    public void hangUp(CallUserInfo[] lsCallUserInfo, int type) {
        if (lsCallUserInfo == null) {
            return;
        }
        for (final CallUserInfo user : lsCallUserInfo) {
            CallUserInfo call = findCall(user.userPhoneNumber);
            final CallUserInfo hungUp = call != null ? call : user;
            synchronized (calls) {
                Runnable ringOut = noAnswer.remove(hungUp);
                if (ringOut != null) {
                    MeetingCoreMessage.getInstance().remove(ringOut);
                }
                calls.remove(hungUp);
            }
            hungUp.callStatus = CALL_HANGUP;
            tellGateway("/meetingcore/room/hangup", hungUp.userPhoneNumber);
            report(n -> n.onHangupMsg(hungUp));
        }
    }

    /**
     * Reports the current call of the given phone user, if there is one.
     */
    public void callList(long userId, long roomId, int type) {
        synchronized (calls) {
            for (final CallUserInfo call : calls) {
                if (call.userId == userId) {
                    report(n -> n.onCallListMsg(call));
                }
            }
        }
    }

    /**
     * Leaves the room: the server is told (in the background) and the room's data is dropped.
     */
    public void release() {
        if (watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
        synchronized (calls) {
            for (Runnable ringOut : noAnswer.values()) {
                MeetingCoreMessage.getInstance().remove(ringOut);
            }
            noAnswer.clear();
            for (CallUserInfo call : calls) {
                tellGateway("/meetingcore/room/hangup", call.userPhoneNumber);
            }
            calls.clear();
        }
        notify = null;
        ConfDataContainer container = ConfDataContainer.getInstance();
        final RoomUserInfo local = container.getLocalUser();
        final RoomInfo room = container.getCurrentRoomInfo();
        if (local == null) {
            return;
        }
        container.setLocalUser(null);
        container.setRoomFileList(null);
        enteredRoom(new RoomUserInfo[0], null);
        new Thread(() -> {
            Map<String, String> form = new LinkedHashMap<>();
            form.put("roomId", String.valueOf(room != null ? room.roomID : 0));
            form.put("userId", String.valueOf(local.userID));
            try {
                MeetingServerLink.post("/meetingcore/room/leave", form);
            } catch (IOException e) {
                // The server drops the user on its own once the session is gone.
            }
        }, "MeetingRoomConfState.leave").start();
    }

    private CallUserInfo findCall(String phoneNumber) {
        synchronized (calls) {
            for (CallUserInfo call : calls) {
                if (call.userPhoneNumber != null && call.userPhoneNumber.equals(phoneNumber)) {
                    return call;
                }
            }
        }
        return null;
    }

    private interface Report {
        void to(MeetingRoomConfStateNotify notify);
    }

    private void report(Report report) {
        MeetingCoreMessage.getInstance().post(() -> {
            MeetingRoomConfStateNotify target = notify;
            if (target != null) {
                report.to(target);
            }
        });
    }
}
