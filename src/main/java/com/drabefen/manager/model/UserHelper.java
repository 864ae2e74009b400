package com.drabefen.manager.model;

/**
 * [用户变化监听]
 * 状态变化类型(updateType)：1 进入, 2 批量进入, 4 离开, 8 音视频信息, 16 音频, 32 视频, 64 主讲, 128 远程桌面,
 * 256 远程桌面音频, 512 媒体共享, 1024 用户信息, 2048 白板标注, 4096 聊天, 8192 权限
 */
public class UserHelper {

    public static final int UPDATE_ADD = 1;
    public static final int UPDATE_ADD_LIST = 2;
    public static final int UPDATE_LEAVE = 4;

    private UserHelper() {
    }

    /**
     * 在线人数变化，总在主线程回调
     */
    public interface UserCountChangedListener {
        void onUserCountChanged(int userCount);
    }

    /**
     * 只接收 updateTypeMask 中的状态变化；threadMode 为 MAIN 时在主线程回调，POSTING 时在通知所在线程回调
     */
    public abstract static class UserStateUpdateListener {

        public enum ThreadMode {
            POSTING,
            MAIN
        }

        private final int updateTypeMask;
        private final ThreadMode threadMode;

        public UserStateUpdateListener(int updateTypeMask, ThreadMode threadMode) {
            this.updateTypeMask = updateTypeMask;
            this.threadMode = threadMode;
        }

        int getUpdateTypeMask() {
            return updateTypeMask;
        }

        ThreadMode getThreadMode() {
            return threadMode;
        }

        /**
         * @param updateType    变化类型
         * @param user          变化的用户(批量进入时为 null)
         * @param batchAddUsers 批量进入的用户(其他类型时为 null)
         */
        public abstract void onUserStateUpdate(int updateType, BaseUser user, BaseUser[] batchAddUsers);
    }
}
