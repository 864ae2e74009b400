/*
 * Answers whether the local user is sharing the screen by reading that user's remote desktop state
 * from UserModel. The model is a lazily created singleton that also keeps a MeetingRoomConfState
 * handed in by its caller.
 */
package com.drabefen.manager.share;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

/**
 * [发送本机屏幕] 是否正在共享取自自己的远程桌面状态
 */
public class VncSendModel {

    private static VncSendModel instance;

    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized VncSendModel getInstance() {
        if (instance == null) {
            instance = new VncSendModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private VncSendModel() {
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * [自己是否正在共享屏幕]
     */
    public boolean isVnc() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A missing local user counts as not sharing.
        return localUser != null && localUser.isVncDone();
    }
}
