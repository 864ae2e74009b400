/*
 * Plays one video-on-demand stream with Tencent's TXVodPlayer, using the address in the
 * VideoCardInfo that the launching Intent carries. onCreate reads the card, hands it to the
 * control layout, starts playback, and then registers as the switch layout's play/pause and seek
 * listener. Player events come back through onPlayEvent, which drives the switch layout's loading
 * indicator and progress bar and restarts the video when it finishes. mVideoPlay and mVideoPause
 * record whether playback started and whether a lifecycle pause happened, and onResume resumes
 * only when both are set. The nested Builder packs the card into an Intent and starts the
 * activity.
 */
package cn.elbefen.core.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.elbefen.core.Module.Video.VideoCardInfo;
import cn.elbefen.core.R;
import cn.elbefen.core.Utils.Net.VideoDownUtils;
import cn.elbefen.core.View.home.video.MyVideoSwitchLayout;
import cn.elbefen.core.View.home.video.VideoLivePlayerControlLayout;
import cn.elbefen.uikit.BaseActivity;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoLivePlayerActivity extends BaseActivity implements ITXVodPlayListener, MyVideoSwitchLayout.OnPlayListener, MyVideoSwitchLayout.OnVideoProgress {

    private TXCloudVideoView mPlayerView;
    /**
     * Extra key shared by Builder.build, which writes the card, and onCreate, which reads it.
     */
    public static String VIDEO_CARD_INFO = "VIDEO_CARD_INFO";
    /**
     * This default instance is replaced in onCreate by the card taken from the Intent.
     */
    private VideoCardInfo mVideoCardInfo = new VideoCardInfo();
    private MyVideoSwitchLayout mMyVideoSwitchLayout;
    private VideoLivePlayerControlLayout mVideoLivePlayerControlLayout;
    private TXVodPlayer mVodPlayer;
    /**
     * Set only from startPlayVod's result and cleared by stopPlayVod.
     */
    private boolean mVideoPlay = false;
    /**
     * Set by onPause and onStop, cleared by stopPlayVod, and read in onResume.
     */
    private boolean mVideoPause = false;
    /**
     * Rate applied through setRate each time startPlayVod runs.
     */
    private float mPlayRate = 1.0f;
    private TXLivePlayConfig mTXLivePlayConfig;
    private String mPlayUrl = "";
    private ImageView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_live_player);

        mVideoLivePlayerControlLayout = (VideoLivePlayerControlLayout) findViewById(R.id.video_control);
        mLoadingView = (ImageView) findViewById(R.id.loadingImageView);
        mMyVideoSwitchLayout = (MyVideoSwitchLayout) findViewById(R.id.video_play);
        mPlayerView = (TXCloudVideoView) findViewById(R.id.video_view);

        mVideoCardInfo = (VideoCardInfo) getIntent().getSerializableExtra(VIDEO_CARD_INFO);


        mPlayUrl = mVideoCardInfo.url;
        // An empty address only raises a toast; the code goes on and still calls startPlayVod with
        // it.
        if (TextUtils.isEmpty(mPlayUrl)) {
            Toast.makeText(getApplicationContext(),"无播放地址",Toast.LENGTH_SHORT).show();
        }
        mVideoLivePlayerControlLayout.setVideoCardInfo(mVideoCardInfo);

        // The start result is kept because onResume resumes only after a successful start.
        mVideoPlay = startPlayVod();


        mMyVideoSwitchLayout.setOnPlayListener(this);

        mMyVideoSwitchLayout.setOnVideoProgress(this);

    }

    /**
     * Reuses the existing player or creates one, then binds the view and this listener and applies
     * the rate, software decoding and auto play before calling startPlay. It returns true only
     * when startPlay returns 0, and only then is the loading indicator started.
     */
    private boolean startPlayVod() {
        boolean ret = false;

        if (mVodPlayer == null) mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(mPlayerView);
        mVodPlayer.setVodListener(this);
        mVodPlayer.setRate(mPlayRate);
        mVodPlayer.enableHardwareDecode(false);
        mVodPlayer.setRenderRotation(0);
        mVodPlayer.setRenderMode(0);
        mVodPlayer.setAutoPlay(true);
        int result = mVodPlayer.startPlay(mPlayUrl);
        if (result == 0) {
            ret = true;
            startLoadingAnimation();
        }
        return ret;
    }

    private void startLoadingAnimation() {
        mMyVideoSwitchLayout.startLoad();
    }

    private void stopLoadingAnimation() {
        mMyVideoSwitchLayout.stopLoad();
    }

    private void stopPlayVod() {
        stopLoadingAnimation();
        if (mVodPlayer != null) {
            // The listener is detached before stopping, so no later events reach onPlayEvent.
            mVodPlayer.setVodListener(null);
            mVodPlayer.stopPlay(true);  // true代表清除最后一帧画面
        }
        // Clearing both flags stops onResume from resuming a stopped player.
        mVideoPause = false;
        mVideoPlay = false;
    }

    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // 2005: playback progress
        if (event != 2005) {
            String playEventLog = "receive event: " + event + ", " + param.getString("EVT_MSG");
        }
        if (event == 2013 || event == 2014) {
            stopLoadingAnimation();
        }

        if (event == 2004) {
        } else if (event == 2006) {
            // playback finished: restart from the beginning
            mVodPlayer.seek(0);
            mVodPlayer.resume();
            return;
        } else if (event == 2005) {
            // Both values are read in milliseconds, and setProgress takes the duration first and
            // the progress second.
            int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
            int duration = param.getInt("EVT_PLAY_DURATION_MS");
            mMyVideoSwitchLayout.setProgress(duration,progress);
            return;
        } else if (event == -2301 || event == -2303) {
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

        // Any negative code shows the player's EVT_MSG text, including codes not handled above.
        if (event < 0) {
            Toast.makeText(getApplicationContext(), param.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVodPlayer != null) {
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
        if (mPlayerView != null) {
            mPlayerView.onDestroy();
            mPlayerView = null;
        }

    }

    @Override
    public void onPlay() {
        if (mVodPlayer != null) {
            mVodPlayer.resume();
        }
    }

    @Override
    public void onPausePlay() {
        if (mVodPlayer != null) {
            mVodPlayer.pause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVodPlayer != null) {
            mVideoPause = true;
            mVodPlayer.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVodPlayer != null) {
            mVideoPause = true;
            mVodPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlay && mVideoPause) {
            if (mVodPlayer != null) {
                mVodPlayer.resume();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1233) {
            VideoDownUtils.updateFileFromDatabase(getApplicationContext());
        }
    }

    @Override
    public void onVideoProgress(int progress) {
        mVodPlayer.seek(progress);
    }

    public static class Builder {
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Builds a card with status 1 from the arguments and stores it in a Bundle under
         * VIDEO_CARD_INFO.
         */
        public Intent build(String videoUrl, String videoId, String userId, String name, String coverUrl, String id, String mark,String modifiedTime) {
            VideoCardInfo videoCardInfo = new VideoCardInfo();
            videoCardInfo.coverUrl = videoUrl;
            videoCardInfo.videoId = videoId;
            videoCardInfo.userId = userId;

            videoCardInfo.url = videoUrl;
            videoCardInfo.status = 1;
            videoCardInfo.name = name;
            // This second assignment is the one that stays, so the card's coverUrl ends up as the
            // coverUrl argument.
            videoCardInfo.coverUrl = coverUrl;
            videoCardInfo.id = id;
            videoCardInfo.modifiedTime = modifiedTime;
            videoCardInfo.mark = mark;
            Intent Intent = new Intent(mContext, VideoLivePlayerActivity.class);
            Bundle Bundle = new Bundle();
            Bundle.putSerializable(VIDEO_CARD_INFO, videoCardInfo);

            Intent.putExtras(Bundle);

            return Intent;
        }

        public void launch(String videoUrl, String videoId, String userId, String name, String coverUrl, String id, String mark,String modifiedTime) {
            mContext.startActivity(build(videoUrl, videoId, userId, name, coverUrl, id, mark,modifiedTime));
        }
    }

}
