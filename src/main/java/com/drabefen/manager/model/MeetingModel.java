/*
 * Singleton that keeps one MeetingInfo and updates it from conference core events. Room id, name
 * and the audio-only flag come from the core's RoomInfo; layout and active data come from window
 * state; session, close, kick, main speaker, voice motivation, roll call and invitation code each
 * have their own update. Each update changes the fields in place and notifies observers with that
 * same MeetingInfo, except a few that return silently when the event does not concern the current
 * state.
 */
package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.Arrays;
import java.util.Observable;

/**
 * [会议状态] 布局、当前数据、邀请码、会话与会议室状态；每次变化都以 MeetingInfo 通知观察者
 */
public class MeetingModel extends Observable {
    private static final String TAG = "MeetingModel";

    public enum LayoutType {
        /** 视频与数据区同时显示 */
        STANDARD_LAYOUT,
        /** 培训模式：数据区全屏 */
        CULTIVATE_LAYOUT,
        /** 只显示视频 */
        VIDEO_LAYOUT,
        /** 数据全屏 */
        DATA_FULL_LAYOUT
    }

    /**
     * The kinds of data content a layout can show; DATA_NONE means only video or nothing is shown.
     */
    public enum DataActive {
        DATA_NONE,
        DATA_WHITE_BOARD,
        DATA_SHARE_SCREEN,
        DATA_WEB,
        DATA_MEDIA_SHARE,
        DATA_VOTE
    }

    public enum ProductType {
        PRODUCT_TYPE_STANDARD,
        PRODUCT_TYPE_AUDIO_ONLY
    }

    /**
     * Null in MeetingInfo until the first session event.
     */
    public enum SessionState {
        RECONNECTING,
        RECONNECTED,
        CLOSED
    }

    /** RoomInfo.userSrvAVSetting 中的视频位 */
    private static final int AV_SETTING_VIDEO = 2;

    private static MeetingModel instance;

    private final MeetingInfo meetingInfo = new MeetingInfo();
    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * Detaches observers before dropping the instance; the next getInstance builds a new
     * MeetingInfo and reads room info again.
     */
    public static synchronized void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
        }
        instance = null;
    }

    private MeetingModel() {
        // If the core has no room info yet, the defaults stay; notifyInitMeetingCompleted reads it
        // again.
        readRoomInfo();
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public LayoutType getLayoutType() {
        return meetingInfo.layoutType;
    }

    public DataActive getMeetingDataActive() {
        return meetingInfo.dataActive;
    }

    public long getMeetingId() {
        return meetingInfo.meetingId;
    }

    public String getMeetingName() {
        return meetingInfo.meetingName;
    }

    /**
     * Returns the live object, not a copy, so changes made by callers show up in later
     * notifications.
     */
    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public ProductType getProductType() {
        return meetingInfo.productType;
    }

    /**
     * [入会初始化完成] 会议室信息从会议核心重新读取
     */
    public void notifyInitMeetingCompleted() {
        readRoomInfo();
        meetingInfo.isInitCompleted = true;
        notifyMeetingInfoChanged();
    }

    public void notifyRoomClosed(int reason) {
        meetingInfo.roomClosedReason = reason;
        notifyMeetingInfoChanged();
    }

    /**
     * [有用户被请出会议室] 只关心自己
     */
    public void notifyUserKicked(long userId) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // A kick of another user, or any kick before the local user is known, changes nothing and
        // sends no notification.
        if (localUser != null && localUser.getUserID() == userId) {
            meetingInfo.isKicked = true;
            notifyMeetingInfoChanged();
        }
    }

    public void notifySessionStateChanged(SessionState state, long confId) {
        Logger.info(TAG, "session " + state + ", confId = " + confId);
        meetingInfo.sessionState = state;
        notifyMeetingInfoChanged();
    }

    public void onMainSpeakChange(BaseUser user) {
        if (user == null) {
            return;
        }
        // Example: the speaker is 7. If user 9 stops being done, the id stays 7; if user 7 stops,
        // it becomes 0. A notification goes out in every case.
        if (user.isMainSpeakerDone()) {
            meetingInfo.mainSpeakerId = user.getUserID();
        } else if (meetingInfo.mainSpeakerId == user.getUserID()) {
            meetingInfo.mainSpeakerId = 0;
        }
        notifyMeetingInfoChanged();
    }

    public void onRoomEnableVoiceMotivation(boolean isEnableVoiceMotivation) {
        meetingInfo.isVoiceMotivation = isEnableVoiceMotivation;
        notifyMeetingInfoChanged();
    }

    public void onStartQuickRollCall(long srcUserId, String guidRollCall, long duration) {
        // A new roll call replaces any one in progress.
        meetingInfo.rollCallGuid = guidRollCall;
        meetingInfo.rollCallUserId = srcUserId;
        meetingInfo.rollCallDuration = duration;
        notifyMeetingInfoChanged();
    }

    public void onStopQuickRollCall(long srcUserId, String guidRollCall) {
        // Only the roll call now in progress can be stopped; a stop with another guid or a null
        // guid is ignored silently.
        if (guidRollCall != null && guidRollCall.equals(meetingInfo.rollCallGuid)) {
            meetingInfo.rollCallGuid = null;
            meetingInfo.rollCallUserId = 0;
            meetingInfo.rollCallDuration = 0;
            notifyMeetingInfoChanged();
        }
    }

    public void setInvitationCode(String invitationCode) {
        meetingInfo.inviteCode = invitationCode;
        notifyMeetingInfoChanged();
    }

    /**
     * [会议室布局变化] 布局类型取自布局模式；当前数据是分区中位置最靠前的非视频数据块
     */
    public void updateLayoutType(RoomWndState roomWndState, boolean isNewProtocol) {
        meetingInfo.layoutType = toLayoutType(roomWndState.layoutMode);
        DataActive dataActive = DataActive.DATA_NONE;
        RoomWndState.DataType activeType = RoomWndState.DataType.DATA_TYPE_NONE;
        RoomWndState.DataBlock[] blocks = roomWndState.splitArea == null ? null : roomWndState.splitArea.dataBlockList;
        if (blocks != null) {
            // Sorted on a copy using DataBlock's own ordering, so the core's array keeps its
            // order.
            RoomWndState.DataBlock[] sorted = blocks.clone();
            Arrays.sort(sorted);
            for (RoomWndState.DataBlock block : sorted) {
                RoomWndState.DataType type = toDataType(block.dataType);
                DataActive active = toDataActive(type);
                // Video and unknown block types map to DATA_NONE and are skipped, so the first
                // data block wins.
                if (active != DataActive.DATA_NONE) {
                    dataActive = active;
                    activeType = type;
                    break;
                }
            }
        }
        meetingInfo.dataActive = dataActive;
        // ShareBeanManager gets the raw type, or DATA_TYPE_NONE when no data block is found;
        // isNewProtocol is only logged.
        ShareBeanManager.setActiveType(activeType);
        Logger.info(TAG, "updateLayoutType " + meetingInfo.layoutType + ", " + dataActive + ", isNewProtocol = " + isNewProtocol);
        notifyMeetingInfoChanged();
    }

    private void readRoomInfo() {
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            meetingInfo.meetingId = roomInfo.roomID;
            meetingInfo.meetingName = roomInfo.roomName;
            // Bit test on userSrvAVSetting: 3 & 2 = 2 gives STANDARD, while 1 & 2 = 0 gives
            // AUDIO_ONLY.
            meetingInfo.productType = (roomInfo.userSrvAVSetting & AV_SETTING_VIDEO) == 0
                    ? ProductType.PRODUCT_TYPE_AUDIO_ONLY : ProductType.PRODUCT_TYPE_STANDARD;
        }
    }

    /**
     * LAYOUT_MODE_DATA maps to CULTIVATE_LAYOUT; any value not matched here, including an unknown
     * one, gives STANDARD_LAYOUT.
     */
    private static LayoutType toLayoutType(int layoutMode) {
        if (layoutMode == RoomWndState.LayoutMode.LAYOUT_MODE_DATA.getValue()) {
            return LayoutType.CULTIVATE_LAYOUT;
        } else if (layoutMode == RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO.getValue()) {
            return LayoutType.VIDEO_LAYOUT;
        } else if (layoutMode == RoomWndState.LayoutMode.LAYOUT_MODE_DATAFULL.getValue()) {
            return LayoutType.DATA_FULL_LAYOUT;
        }
        return LayoutType.STANDARD_LAYOUT;
    }

    private static RoomWndState.DataType toDataType(int value) {
        // Linear search by value; an unknown value gives DATA_TYPE_NONE, which toDataActive maps
        // to DATA_NONE.
        for (RoomWndState.DataType type : RoomWndState.DataType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return RoomWndState.DataType.DATA_TYPE_NONE;
    }

    private static DataActive toDataActive(RoomWndState.DataType dataType) {
        switch (dataType) {
            case DATA_TYPE_WB:
                return DataActive.DATA_WHITE_BOARD;
            case DATA_TYPE_APPSHARE:
                return DataActive.DATA_SHARE_SCREEN;
            case DATA_TYPE_WEB:
                return DataActive.DATA_WEB;
            case DATA_TYPE_MEDIASHARE:
                return DataActive.DATA_MEDIA_SHARE;
            case DATA_TYPE_VOTE:
                return DataActive.DATA_VOTE;
            default:
                return DataActive.DATA_NONE;
        }
    }

    private void notifyMeetingInfoChanged() {
        // setChanged is needed or notifyObservers does nothing; observers run synchronously on
        // this thread.
        setChanged();
        notifyObservers(meetingInfo);
    }
}
