/*
 * Wraps the conference core's RoomUserInfo for one user plus a local-user flag, and reads role,
 * main-speaker, video and vnc states straight from it. Only code in the model package can create
 * it or swap in newer info.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * [会议中的用户] 状态取自会议核心的 RoomUserInfo，核心通知状态变化后由 UserModel 刷新
 */
public class BaseUser {

    /**
     * userRight values: 1 is chair, 2 is attender and 3 is listener; any other value makes all
     * three checks false.
     */
    private static final byte RIGHT_CHAIR = 1;
    private static final byte RIGHT_ATTENDER = 2;
    private static final byte RIGHT_LISTENER = 3;

    private RoomUserInfo info;
    private boolean localUser;

    BaseUser(RoomUserInfo info, boolean localUser) {
        this.info = info;
        this.localUser = localUser;
    }

    void update(RoomUserInfo info) {
        // A null update is ignored, so the user keeps its last known state.
        if (info != null) {
            this.info = info;
        }
    }

    void setLocalUser(boolean localUser) {
        this.localUser = localUser;
    }

    RoomUserInfo getRoomUserInfo() {
        return info;
    }

    public long getUserID() {
        return info.userID;
    }

    public long getUserCornet() {
        return info.dwUserCornet;
    }

    public String getNickName() {
        // Never null: a missing nickname reads as empty.
        return info.strNickName == null ? "" : info.strNickName;
    }

    public boolean isLocalUser() {
        return localUser;
    }

    public boolean isChair() {
        return info.userRight == RIGHT_CHAIR;
    }

    public boolean isAttender() {
        return info.userRight == RIGHT_ATTENDER;
    }

    public boolean isListener() {
        return info.userRight == RIGHT_LISTENER;
    }

    public boolean isMainSpeakerDone() {
        return info.dataState == RoomUserInfo.STATE_DONE;
    }

    public boolean isMainSpeakerWait() {
        return info.dataState == RoomUserInfo.STATE_WAIT;
    }

    /**
     * [是否有打开的视频] 任一视频通道已打开
     */
    public boolean isVideoDone() {
        // True when any entry of videoStates is STATE_DONE; an empty array gives false.
        for (byte state : info.videoStates) {
            if (state == RoomUserInfo.STATE_DONE) {
                return true;
            }
        }
        return false;
    }

    public boolean isVideoChannelDone(byte videoId) {
        // lsVideoChannel and videoStates are paired by index and walked only as far as the shorter
        // one, so an unknown id, or a channel with no state entry, reads as not open.
        for (int i = 0; i < info.lsVideoChannel.length && i < info.videoStates.length; i++) {
            if (info.lsVideoChannel[i].id == videoId) {
                return info.videoStates[i] == RoomUserInfo.STATE_DONE;
            }
        }
        return false;
    }

    public boolean isVncDone() {
        return info.vncState == RoomUserInfo.STATE_DONE;
    }

    public boolean isVncNone() {
        return info.vncState == RoomUserInfo.STATE_NONE;
    }

    boolean isVncVirtualUser() {
        return info.isVncVirtualUser;
    }
}
