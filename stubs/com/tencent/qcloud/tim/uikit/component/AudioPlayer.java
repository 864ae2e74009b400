package com.tencent.qcloud.tim.uikit.component;

// Stand-in for TUIKit's AudioPlayer (com.tencent.qcloud.tim.uikit), the player of voice messages.
// The chat stand-in carries no voice messages, so nothing is ever playing; stopping releases a
// player if one were held.

import android.media.MediaPlayer;

public class AudioPlayer {

    private static AudioPlayer sInstance;

    private MediaPlayer mPlayer;

    public static synchronized AudioPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    public boolean isPlayingRecord() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void stopPlayRecord() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
