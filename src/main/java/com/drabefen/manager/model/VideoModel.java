/*
 * Holds the open videos in a list guarded by the instance lock and reports each change to
 * java.util.Observable observers as a VideoObserverMessage. Each mutator changes the list or its
 * items inside the lock and notifies after leaving it, so observers run on the caller's thread
 * without that lock held. releaseObj removes all observers before dropping the singleton, so a
 * later getInstance starts with none.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

/**
 * [会议中的视频] 打开的视频列表；每次变化以 VideoObserverMessage 通知观察者
 */
public class VideoModel extends Observable {

    public enum VideoNotifyType {
        VIDEO_ADD,
        VIDEO_REMOVE,
        VIDEO_POSITION,
        VIDEO_FULL_SCREEN,
        VIDEO_MAIN_SPEAKER
    }

    public static class VideoObserverMessage {
        private final VideoNotifyType messageType;
        private final VideoInfo changedVideoInfo;

        VideoObserverMessage(VideoNotifyType messageType, VideoInfo changedVideoInfo) {
            this.messageType = messageType;
            this.changedVideoInfo = changedVideoInfo;
        }

        public VideoNotifyType getMessageType() {
            return messageType;
        }

        /**
         * 变化的视频；布局和主讲变化时为 null
         */
        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }
    }

    private static VideoModel instance;

    private final List<VideoInfo> videos = new ArrayList<>();
    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized VideoModel getInstance() {
        if (instance == null) {
            instance = new VideoModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
        }
        instance = null;
    }

    private VideoModel() {
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * Returns a copy of the list, but the VideoInfo items are shared, so their position and
     * full-screen flags can still change after the call.
     */
    public synchronized List<VideoInfo> getVideoList() {
        return new ArrayList<>(videos);
    }

    /**
     * [用户的已打开视频加入列表]
     */
    public void addVideoByUser(RoomUserInfo userInfo) {
        // Only indexes present in both arrays are checked: with 3 channels and 2 states, the third
        // channel is skipped.
        for (int i = 0; i < userInfo.lsVideoChannel.length && i < userInfo.videoStates.length; i++) {
            if (userInfo.videoStates[i] == RoomUserInfo.STATE_DONE) {
                addVideoById(userInfo.userID, userInfo.lsVideoChannel[i].id);
            }
        }
    }

    public void addVideoByUsers(RoomUserInfo[] userInfos) {
        for (RoomUserInfo userInfo : userInfos) {
            addVideoByUser(userInfo);
        }
    }

    public void addVideoById(long userId, byte videoId) {
        VideoInfo video;
        synchronized (this) {
            // A user and channel pair that is already listed is ignored without a notification, so
            // repeated adds send only one VIDEO_ADD.
            if (findVideo(userId, videoId) != null) {
                return;
            }
            video = new VideoInfo(userId, videoId);
            videos.add(video);
        }
        notifyVideoChanged(VideoNotifyType.VIDEO_ADD, video);
    }

    public void removeVideoById(long userId, byte videoId) {
        VideoInfo video;
        synchronized (this) {
            video = findVideo(userId, videoId);
            if (video == null) {
                return;
            }
            videos.remove(video);
        }
        notifyVideoChanged(VideoNotifyType.VIDEO_REMOVE, video);
    }

    public void removeVideoByUser(long userId) {
        List<VideoInfo> removed = new ArrayList<>();
        synchronized (this) {
            // The iterator's remove keeps the loop valid while deleting; removed videos are
            // collected so that one VIDEO_REMOVE per video is sent after the lock is released.
            Iterator<VideoInfo> iterator = videos.iterator();
            while (iterator.hasNext()) {
                VideoInfo video = iterator.next();
                if (video.getUserId() == userId) {
                    iterator.remove();
                    removed.add(video);
                }
            }
        }
        for (VideoInfo video : removed) {
            notifyVideoChanged(VideoNotifyType.VIDEO_REMOVE, video);
        }
    }

    /**
     * [主讲人变化] 观察者据此调整主讲人视频的显示
     */
    public void onMainSpeakChange(BaseUser user) {
        notifyVideoChanged(VideoNotifyType.VIDEO_MAIN_SPEAKER, null);
    }

    /**
     * [视频全屏或退出全屏]
     */
    public void setVideoFullScreen(VideoInfo video, boolean fullScreen) {
        synchronized (this) {
            for (VideoInfo item : videos) {
                // At most one video ends up full screen: the given one when fullScreen is true,
                // and none when it is false or the video is not listed. The message carries the
                // given video in every case.
                item.setFullScreen(item == video && fullScreen);
            }
        }
        notifyVideoChanged(VideoNotifyType.VIDEO_FULL_SCREEN, video);
    }

    /**
     * [布局中的视频位置] 视频数据块的 dataID 高位为用户 id，低 8 位为视频通道 id
     */
    public void updateVideoPosition(RoomWndState.DataBlock[] dataBlocks) {
        synchronized (this) {
            for (VideoInfo video : videos) {
                // Every position is reset first, so a video missing from the new layout ends at
                // -1, and all videos do when dataBlocks is null.
                video.setPosition(-1);
            }
            if (dataBlocks != null) {
                for (RoomWndState.DataBlock block : dataBlocks) {
                    if (block.dataType != RoomWndState.DataType.DATA_TYPE_VIDEO.getValue()) {
                        continue;
                    }
                    // For dataID 4611 (18 * 256 + 3) this looks up user 18, channel 3; the byte
                    // cast turns channels 128 to 255 into negative values, which matches how
                    // VideoInfo stores its id.
                    VideoInfo video = findVideo(block.dataID >> 8, (byte) (block.dataID & 0xff));
                    if (video != null) {
                        video.setPosition(block.pos);
                    }
                }
            }
        }
        // VIDEO_POSITION is sent even when no position changed.
        notifyVideoChanged(VideoNotifyType.VIDEO_POSITION, null);
    }

    /**
     * Linear scan over the list; every caller holds the instance lock.
     */
    private VideoInfo findVideo(long userId, byte videoId) {
        for (VideoInfo video : videos) {
            if (video.getUserId() == userId && video.getVideoId() == videoId) {
                return video;
            }
        }
        return null;
    }

    private void notifyVideoChanged(VideoNotifyType type, VideoInfo video) {
        // Observable delivers nothing unless setChanged is called first; notifyObservers then
        // clears the flag again.
        setChanged();
        notifyObservers(new VideoObserverMessage(type, video));
    }
}
