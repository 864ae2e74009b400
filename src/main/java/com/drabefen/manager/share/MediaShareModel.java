/*
 * Keeps, per user id, the audio and video share ids from the last update, behind a lazily created
 * singleton whose methods are synchronized. An update with both ids 0 removes the user, so
 * isMediaSharing is true only while the last update for that user had a nonzero id. releaseObj
 * drops the instance, and the next getInstance starts with an empty map.
 */
package com.drabefen.manager.share;

import com.drabefen.manager.model.BaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * [媒体共享] 每个用户正在共享的音频、视频 id(都为 0 时没有共享)
 */
public class MediaShareModel {

    private static MediaShareModel instance;

    /**
     * Each value is a two-byte array: index 0 holds the audio id, index 1 the video id.
     */
    private final Map<Long, byte[]> mediaShares = new HashMap<>();

    public static synchronized MediaShareModel getInstance() {
        if (instance == null) {
            instance = new MediaShareModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private MediaShareModel() {
    }

    public synchronized void updateMediaShareState(BaseUser user, byte audioShareID, byte videoShareID) {
        if (user == null) {
            return;
        }
        if (audioShareID == 0 && videoShareID == 0) {
            mediaShares.remove(user.getUserID());
        } else {
            mediaShares.put(user.getUserID(), new byte[]{audioShareID, videoShareID});
        }
    }

    public synchronized boolean isMediaSharing(long userId) {
        return mediaShares.containsKey(userId);
    }
}
