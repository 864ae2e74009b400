package com.tencent.rtmp;

// Stand-in for LiteAV's TXLivePlayer (com.tencent.rtmp), a native live/HLS decoder that cannot run
// here. This plain stand-in plays nothing: startPlay checks the URL (-1 when empty) and reports
// "begin" (2004); the view stays a black frame. prepareLiveSeek keeps its arguments; seek is
// refused (-1) unless playing.

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView mView;
    private ITXLivePlayListener mListener;
    private boolean mPlaying;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        mView = view;
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mPlaying = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("EVT_MSG", "play begin");
                    mListener.onPlayEvent(TXVodPlayer.EVT_PLAY_BEGIN, bundle);
                }
            }
        });
        return 0;
    }

    public int prepareLiveSeek(String domain, int bizId) {
        return TextUtils.isEmpty(domain) ? -1 : 0;
    }

    public int seek(int seconds) {
        return mPlaying ? 0 : -1;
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
}
