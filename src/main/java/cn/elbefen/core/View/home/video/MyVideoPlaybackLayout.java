/*
 * Overlay of controls for playing back a recorded video: a seek bar with an elapsed/total time
 * label, a play button, a tap area over the video and a back button. The host drives it by pushing
 * positions into setProgress and receives user actions through two listeners: OnPlayListener for
 * pause and play taps, and OnVideoProgress for seek start, seek target, resume and leaving. Play
 * and pause taps are ignored while isLoading is true, which is its starting value, so the host
 * must call setLoading(false) once the video is ready.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elbefen.core.Activity.VideoPlayBackActivity;
import cn.elbefen.core.R;

import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

public class MyVideoPlaybackLayout extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private RelativeLayout rl_video_play;
    private ImageView iv_video_loading,iv_video_play,iv_play_back_out;
    private boolean isLoading = true;
    private SeekBar sb_video_bar;
    private ProgressBar pb_video_bar;
    private OnVideoProgress mOnVideoProgress;
    private OnPlayListener mOnPlayListener;
    private boolean isSeekbar = false;
    /**
     * Last seek bar position set by the user's finger; programmatic updates from setProgress never
     * reach it, so it is what gets reported when a drag ends.
     */
    private int mProgressn=0;
    private TextView tv_play_time;
    public MyVideoPlaybackLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoPlaybackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoPlaybackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }
    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
    /**
     * Called by every constructor; the listeners set here route the tap area, play button and back
     * button to onClick and the seek bar to the three tracking callbacks below.
     */
    public void initWidget(Context context) {
        inflate(context, R.layout.layout_switch_video_play_back, this);
        rl_video_play = (RelativeLayout) findViewById(R.id.rl_video_play);
        iv_video_loading = (ImageView) findViewById(R.id.iv_video_loading);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        pb_video_bar = (ProgressBar) findViewById(R.id.pb_video_bar);
        sb_video_bar = (SeekBar) findViewById(R.id.sb_video_bar);
        iv_play_back_out = (ImageView) findViewById(R.id.iv_play_back_out);
        tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        rl_video_play.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
        iv_play_back_out.setOnClickListener(this);
        sb_video_bar.setOnSeekBarChangeListener(this);
    }
    public void setProgress(int max,int current){
        // A call where max equals current is skipped entirely, so neither the bar nor the time
        // label changes; for example setProgress(60000, 60000) leaves the last earlier position
        // shown.
        if(sb_video_bar!=null&&max!=current) {
            sb_video_bar.setMax(max);
            sb_video_bar.setProgress(current);
            Log.d("进度是",max+"==="+current);
            // The label puts current before max, joined by a slash, each formatted by
            // TimeUtil.getTimeFromInt.
            String time=TimeUtil.getTimeFromInt(current)+"/"+TimeUtil.getTimeFromInt(max);
            tv_play_time.setText(time);
        }
    }
    public void startLoad() {

    }


    public void stopLoad() {
    }

    @Override
    public void onClick(View v) {
        // Leaving is handled whatever isLoading holds; the listener hears onVideoFinish before the
        // activity closes, and the cast requires this view to live in a VideoPlayBackActivity,
        // otherwise it throws ClassCastException.
        if (v.getId()==R.id.iv_play_back_out){
            if(mOnVideoProgress!=null){
                mOnVideoProgress.onVideoFinish();
            }
            ((VideoPlayBackActivity)getContext()).finish();
        }
        if (!isLoading()) {
            // Tapping the video surface pauses: the play button is shown first, then the host is
            // told to pause.
            if (v.getId() == R.id.rl_video_play) {
                setPlay(View.VISIBLE);
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPausePlay();
                }
            }
            // Tapping the play button asks the host to resume, then hides the button again.
            if (v.getId() == R.id.iv_video_play) {
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPlay();
                }
                setPlay(GONE);
            }
        }
    }

    public void setPlay(int status) {
        iv_video_play.setVisibility(status);
    }

    public void setOnVideoProgress(OnVideoProgress mOnVideoProgress) {
        this.mOnVideoProgress = mOnVideoProgress;
    }

    public void setOnPlayListener(OnPlayListener mOnPlayListener) {
        this.mOnPlayListener = mOnPlayListener;
    }

    public interface OnVideoProgress {
        void onVideoProgress(int progress);
        void onVideoStop();
        void onVideoPlay();
        void onVideoFinish();

    }

    public interface OnPlayListener {
        void onPausePlay();

        void onPlay();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are stored; this callback also fires for setProgress calls, which
        // must not change the seek target.
        if(fromUser){
            mProgressn = progress;
            Log.d("duration_ms1",progress+"==="+fromUser);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekbar=true;
        if(mOnVideoProgress!=null){
            mOnVideoProgress.onVideoStop();
        }

    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeekbar=false;
        if(mOnVideoProgress!=null){
            // The seek target goes out before onVideoPlay so the host resumes at the new position;
            // if the thumb is released without moving, mProgressn still holds the previous drag's
            // value, or 0 before any drag.
            mOnVideoProgress.onVideoProgress(mProgressn);
        }
        if(mOnVideoProgress!=null){
            mOnVideoProgress.onVideoPlay();
        }

    }
}
