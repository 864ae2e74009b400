package com.drabefen.onlinecall.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 被叫方收到的呼叫信令 50207
 */
public class ResponseCalledReceiverInfo {

    @SerializedName("FromUserId")
    private long fromUserId;
    @SerializedName("FromCornet")
    private long fromCornet;
    @SerializedName("FromPhone")
    private String fromPhone;
    /**
     * 要加入的会议室邀请码
     */
    @SerializedName("RoomId")
    private int roomId;
    /**
     * 0 音频, 1 视频, 2 会议中邀请
     */
    @SerializedName("CalloutType")
    private int calloutType;
    @SerializedName("RequestType")
    private int requestType;
    /**
     * 会议中邀请时, 会议室内的成员
     */
    @SerializedName("RoomMemberList")
    private List<RoomMemberBean> roomMemberBeanList;

    public long getFromUserId() {
        return fromUserId;
    }

    public long getFromCornet() {
        return fromCornet;
    }

    public String getFromPhone() {
        return fromPhone;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getCalloutType() {
        return calloutType;
    }

    public int getRequestType() {
        return requestType;
    }

    public List<RoomMemberBean> getRoomMemberBeanList() {
        return roomMemberBeanList;
    }

    public static class RoomMemberBean {
        @SerializedName("UserId")
        private long userId;
        @SerializedName("UserDisplayName")
        private String userDisplayName;

        public long getUserId() {
            return userId;
        }

        public String getUserDisplayName() {
            return userDisplayName;
        }
    }
}
