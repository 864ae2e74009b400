/*
 * Overlay for a video view that switches between three states: an animated loading indicator, a
 * thin progress bar while playing, and a draggable seek bar with a play button while paused. The
 * host calls startLoad and stopLoad around buffering and feeds positions through setProgress. Taps
 * on the video area or play button flip between the playing and paused layouts and are reported
 * through OnPlayListener, but only after stopLoad has cleared the loading flag.
 */
package cn.elbefen.core.View.home.video;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import cn.elbefen.core.R;

public class MyVideoSwitchLayout extends FrameLayout implements View.OnClickListener{
    private RelativeLayout rl_video_play;
    private ImageView iv_video_loading,iv_video_play;
    private boolean isLoading = true;
    private SeekBar sb_video_bar;
    private ProgressBar pb_video_bar;
    private OnVideoProgress mOnVideoProgress;
    private OnPlayListener mOnPlayListener;
    public MyVideoSwitchLayout(@NonNull Context context) {
        super(context);
        initWidget(context);
    }

    public MyVideoSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initWidget(context);
    }

    public MyVideoSwitchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWidget(context);
    }
    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
    public void initWidget(Context context) {
        inflate(context, R.layout.activity_video_switch, this);
        rl_video_play = (RelativeLayout) findViewById(R.id.rl_video_play);
        iv_video_loading = (ImageView) findViewById(R.id.iv_video_loading);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
        pb_video_bar = (ProgressBar) findViewById(R.id.pb_video_bar);
        sb_video_bar = (SeekBar) findViewById(R.id.sb_video_bar);
        rl_video_play.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
    }
    /**
     * Both bars get the same max and position so whichever one a state change reveals already
     * shows the current point.
     */
    public void setProgress(int max,int current){
        if(pb_video_bar!=null) {
            pb_video_bar.setMax(max);
            pb_video_bar.setProgress(current);
        }
        if(sb_video_bar!=null) {
            sb_video_bar.setMax(max);
            sb_video_bar.setProgress(current);
        }
    }
    public void startLoad() {
        // The image's drawable must be an AnimationDrawable or the cast throws; the animation
        // starts only after the view is made visible.
        if (iv_video_loading != null) {
            iv_video_loading.setVisibility(VISIBLE);
            ((AnimationDrawable) iv_video_loading.getDrawable()).start();
        }
        // While loading both bars are hidden, leaving only the animated indicator.
        if (pb_video_bar != null) {
            pb_video_bar.setVisibility(GONE);
            sb_video_bar.setVisibility(View.GONE);
        }
        // Taps are ignored from here until stopLoad runs.
        isLoading = true;
    }


    public void stopLoad() {
        if (iv_video_loading != null) {
            iv_video_loading.setVisibility(GONE);
            ((AnimationDrawable) iv_video_loading.getDrawable()).stop();
        }
        // After loading the playing layout is shown, with the thin progress bar visible and the
        // seek bar hidden; a pause tap later swaps them.
        if (pb_video_bar!= null) {
            pb_video_bar.setVisibility(View.VISIBLE);
            sb_video_bar.setVisibility(View.GONE);
        }
        isLoading = false;
    }

    @Override
    public void onClick(View v) {
        // While loading, taps on both the video area and the play button have no effect.
        if (!isLoading()) {
            if (v.getId() == R.id.rl_video_play) {
                setPlay(View.VISIBLE);
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPausePlay();
                }
                // The paused state shows the seek bar in place of the thin progress bar.
                sb_video_bar.setVisibility(View.VISIBLE);
                pb_video_bar.setVisibility(View.GONE);
            }
            if (v.getId() == R.id.iv_video_play) {
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPlay();
                }
                setPlay(GONE);
                // Resuming goes back to the thin progress bar and hides the seek bar.
                sb_video_bar.setVisibility(View.GONE);
                pb_video_bar.setVisibility(View.VISIBLE);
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
    }

    public interface OnPlayListener {
        void onPausePlay();

        void onPlay();
    }
}
