/*
 * Carries EventBus messages. BaseDto holds only an immutable int type, VideoScrollViewEvent adds
 * one more immutable int, and subscribers switch on getType.
 */
package com.drabefen.fastmeetingcloud;

/**
 * EventBus 事件
 * type 取值见各发送处，例如 113 开启屏幕旋转、116 刷新本地联系人、117/118 电话呼叫框显示/关闭、
 * 213 退出会议、222 被强制下线、225 设置界面退出登录。
 */
public class EventDto {

    public static class BaseDto {
        private final int type;

        public BaseDto(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 视频滚动区事件（107），intValue 为 0 表示视频区隐藏
     */
    public static class VideoScrollViewEvent extends BaseDto {
        /**
         * Set once in the constructor. MeetingActivity sends 1 when the video strip appears and 0
         * when it is hidden.
         */
        private final int intValue;

        public VideoScrollViewEvent(int type, int intValue) {
            super(type);
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }
}
