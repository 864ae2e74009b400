/*
 * Plays a recorded video with a TXLivePlayer and connects it to a MyVideoPlaybackLayout control
 * bar. setVideoUrl stores the URL and requests an app id from VideoOnLineUtils, and playVideo
 * starts the player only when that request succeeds. Player events drive the control bar's
 * progress and loading animation, while the bar's callbacks pause, resume and seek the player.
 * Attaching to a window registers this view as the play listener again, and detaching stops
 * playback and clears that listener.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoOnLineUtils;
import cn.elbefen.declare.base.IBaseCallBack;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoPlayBackLayout extends FrameLayout implements MyVideoPlaybackLayout.OnVideoProgress, MyVideoPlaybackLayout.OnPlayListener, ITXLivePlayListener {
    private MyVideoPlaybackLayout mMyVideoSwitchLayout;
    /**
     * Created once in initWidget and shared by every play, seek, pause and stop call in this view.
     */
    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView video_play_back_view;
    private String videoUrl;

    /**
     * Call this after the view is built; playback starts asynchronously once the app id arrives.
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        getAppID();
    }

    public VideoPlayBackLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public VideoPlayBackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public VideoPlayBackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }

    public void initWidget(Context context) {
        inflate(context, R.layout.layout_video_play_back, this);
        video_play_back_view = (TXCloudVideoView) findViewById(R.id.video_play_back_view);
        mMyVideoSwitchLayout = (MyVideoPlaybackLayout) findViewById(R.id.video_play_switch);
        mMyVideoSwitchLayout.setOnPlayListener(this);
        mMyVideoSwitchLayout.setOnVideoProgress(this);
        mLivePlayer = new TXLivePlayer(getContext());
        mLivePlayer.setPlayerView(video_play_back_view);
        mLivePlayer.setRenderRotation(0);
        mLivePlayer.setRenderMode(0);
        mLivePlayer.setPlayListener(this);
    }

    /**
     * A null or empty URL only shows a toast and returns before the player is touched. Otherwise
     * playback starts, the app id is set, and seeking is prepared from position 0.
     */
    public void playVideo(String appid) {
        if (videoUrl == null || videoUrl.equals("")||videoUrl.length()==0) {
            Toast.makeText(getContext(), "视频播放url不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        mLivePlayer.startPlay(videoUrl, 3);
        TXLiveBase.setAppID(appid);
        mLivePlayer.prepareLiveSeek(videoUrl, 0);
    }


    private void startLoadingAnimation() {
        mMyVideoSwitchLayout.startLoad();
    }

    private void stopLoadingAnimation() {
        mMyVideoSwitchLayout.stopLoad();
    }

    /**
     * Stops the loading animation together with the player, so error events and detaching both
     * clear it.
     */
    private void stopPlayVod() {
        stopLoadingAnimation();
        mLivePlayer.stopPlay(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mLivePlayer.setPlayListener(this);
    }

    /**
     * Stops playback and drops the listener before the view leaves the window. onAttachedToWindow
     * installs the listener again if the view is re-attached, but it does not restart playback.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopPlayVod();
        mLivePlayer.setPlayListener(null);
        super.onDetachedFromWindow();
    }

    /**
     * The seek bar position, in milliseconds like setProgress, is forwarded as a seek in seconds.
     */
    @Override
    public void onVideoProgress(int progress) {
        // Integer division truncates, so 4999 ms seeks to 4 seconds.
        mLivePlayer.seek(progress / 1000);
    }

    @Override
    public void onVideoPlay() {

    }

    /**
     * A stop from the control bar only pauses, so onPlay can later resume from the same position.
     */
    @Override
    public void onVideoStop() {
        onPausePlay();
    }

    @Override
    public void onVideoFinish() {

    }

    @Override
    public void onPlay() {
        if (null != mLivePlayer) {
            mLivePlayer.resume();
        }
    }

    @Override
    public void onPausePlay() {
        if (null != mLivePlayer) {
            mLivePlayer.pause();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        if (event != 2005) {
            String msg = "receive event: " + event + ", " + param.getString("EVT_MSG");
        }

        if (event == 2013 || event == 2014) {
            stopLoadingAnimation();
        }

        // Event 2004 skips this chain entirely. 2006, 2011 and the 2005 progress update return
        // early, and every other event falls through to the final check, which shows a toast only
        // for negative codes.
        if (event != 2004) {
            if (event == 2006) {
                return;
            }
            // playback progress update
            if (event == 2005) {
                int playable = param.getInt("EVT_PLAYABLE_DURATION_MS");
                int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
                int duration = param.getInt("EVT_PLAY_DURATION_MS");
                Log.d("duration_ms", playable + "===" + progress + "====" + duration);
                // Total duration and current position are both passed in milliseconds, in that
                // order.
                mMyVideoSwitchLayout.setProgress(duration, progress);
                return;
            }
            // These negative codes stop playback and then still reach the toast below, which shows
            // the event's message.
            if (event == -2301 || event == -2303) {
                stopPlayVod();
            } else if (event == 2007) {
                startLoadingAnimation();
            } else if (event == 2003) {
                stopLoadingAnimation();
            } else if (event == 2009) {
            } else if (event == -2305) {
                stopPlayVod();
            } else if (event == 2103) {
                startLoadingAnimation();
            } else if (event == 2011) {
                return;
            }
        }

        if (event < 0) {
            Toast.makeText(getContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }


    /**
     * The cast expects the callback to deliver a String. onError is empty, so no message is shown
     * when the request fails and nothing plays.
     */
    public void getAppID() {
        VideoOnLineUtils.getAppID(new IBaseCallBack() {
            @Override
            public void onSuccess(Object data) {
                String appid = (String) data;
                playVideo(appid);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

}
