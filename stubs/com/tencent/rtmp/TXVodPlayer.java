package com.tencent.rtmp;

// Stand-in for LiteAV's TXVodPlayer (com.tencent.rtmp), a native video decoder that cannot run
// here. This plain stand-in plays nothing: startPlay checks the URL (-1 when empty) and, with
// autoplay, reports "prepared" (2013) and "begin" (2004) so the screen leaves its loading state;
// the view it renders into stays a black frame. pause/resume/seek only keep the player's state.

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {

    static final int EVT_VOD_PLAY_PREPARED = 2013;
    static final int EVT_PLAY_BEGIN = 2004;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mView;
    private ITXVodPlayListener mListener;
    private float mRate = 1.0f;
    private boolean mAutoPlay = true;
    private boolean mPlaying;
    private int mPositionSeconds;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        mListener = listener;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mPositionSeconds = 0;
        mPlaying = mAutoPlay;
        post(EVT_VOD_PLAY_PREPARED, "VOD prepared");
        if (mAutoPlay) {
            post(EVT_PLAY_BEGIN, "play begin");
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        return 0;
    }

    public void pause() {
        mPlaying = false;
    }

    public void resume() {
        mPlaying = true;
    }

    public void seek(int seconds) {
        mPositionSeconds = seconds;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void post(final int event, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EVT_MSG", msg);
                    mListener.onPlayEvent(TXVodPlayer.this, event, bundle);
                }
            }
        });
    }
}
