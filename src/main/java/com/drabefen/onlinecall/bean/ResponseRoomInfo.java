package com.drabefen.onlinecall.bean;

/**
 * 创建临时会议室的响应
 */
public class ResponseRoomInfo extends BaseResponse {

    private RoomInfo roomInfo;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String toString() {
        return "ResponseRoomInfo{resCode=" + getResCode() + ", resMessage=" + getResMessage()
                + ", roomInfo=" + roomInfo + "}";
    }

    public static class RoomInfo {
        private long roomId;
        private String roomName;

        public long getRoomId() {
            return roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        @Override
        public String toString() {
            return "RoomInfo{roomId=" + roomId + ", roomName=" + roomName + "}";
        }
    }
}
