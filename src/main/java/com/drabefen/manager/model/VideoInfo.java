/*
 * Identifies one video by a fixed user id and channel id. Position and full-screen state are set
 * only by code in the same package, such as VideoModel. getVideoUser looks the owner up in
 * UserModel on each call and returns null once that user is gone.
 */
package com.drabefen.manager.model;

/**
 * [一路视频] 用户的一个视频通道及其在会议布局中的位置
 */
public class VideoInfo {
    private final long userId;
    private final byte videoId;
    private boolean fullScreen;
    /** 布局中的位置，未放入布局时为 -1 */
    private int position = -1;

    VideoInfo(long userId, byte videoId) {
        this.userId = userId;
        this.videoId = videoId;
    }

    public long getUserId() {
        return userId;
    }

    public byte getVideoId() {
        return videoId;
    }

    public BaseUser getVideoUser() {
        return UserModel.getInstance().getUserById(userId);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
