/*
 * Overlay of call controls with an elapsed-time label that hides itself after a pause in use.
 * Clicks on the stop-video and switch-camera views are passed by id to a weakly held listener, and
 * then toggle the overlay's visibility. Showing the overlay starts a check on the main-looper
 * handler once a second, which hides the overlay once five seconds have passed since the last
 * autoHideControl call. onUserEnter starts a second handler loop that adds one second to
 * mTimeLength on each tick and writes the formatted time into the label. Both handlers drop their
 * pending work when the view is detached.
 */
package cn.elbefen.framework.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elbefen.framework.R;

import com.tencent.qcloud.tim.uikit.utils.TimeUtil;

import java.lang.ref.WeakReference;

/**
 * 控制界面
 */
public class TRTCVideoControlLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Message code the timer runnable sends so that handleMessage knows to add one second.
     */
    private final int TIME_LENGTH_COUNT_DOWN = 1;

    protected Handler mMainHandler;
    private Runnable mAutoHideControlRunnable;
    /**
     * Time of the last autoHideControl call, in milliseconds; the hide check measures from this
     * value.
     */
    private long mLastOptionTimeFullScreen = 0;
    /**
     * Held weakly so this view does not keep the listener alive; it starts empty, so clicks pass
     * nothing on until setListener is called.
     */
    private WeakReference<TRTCVideoViewLayout.ITRTCVideoViewLayoutListener> mListener = new
            WeakReference<>(null);
    private TextView txt_timelength;
    private Runnable mTimeLengthRunnable = null;
    /**
     * Grows in steps of 1000 and is never reset here, so a second onUserEnter continues from the
     * current value.
     */
    private long mTimeLength = 0; //计时时长

    public TRTCVideoControlLayout(Context context) {
        super(context);
        initViews();
    }

    public TRTCVideoControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TRTCVideoControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        inflate(getContext(), R.layout.layout_trtc_video_control, this);
        findViewById(R.id.view_stop_video).setOnClickListener(this);
        findViewById(R.id.view_switching_camera).setOnClickListener(this);
        txt_timelength = findViewById(R.id.txt_timelength);
        // Auto-hide posts to the main looper, so its visibility changes happen on the UI thread
        // whichever thread calls autoHideControl.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void setListener(TRTCVideoViewLayout.ITRTCVideoViewLayoutListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both loops repost themselves, so clearing both queues is what stops the hide check and
        // the timer for a detached view.
        mMainHandler.removeCallbacksAndMessages(null);
        mMainTimeLengthHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && mListener.get() != null) {
            mListener.get().onControlClick(v.getId());
        }
        // Because this call toggles, a click while the overlay is visible hides it.
        showAutoHideControlLayout();
    }

    public void onUserEnter() {
        showAutoHideControlLayout();
        startTimeLengthCountDown();
    }


    /***
     * 操作界面自动显示
     */
    public void showAutoHideControlLayout() {
        // A visible overlay is hidden at once; a hidden one is shown and given a fresh five-second
        // hide window.
        if (getVisibility() == VISIBLE) {
            hideControlLayout();
        } else {
            setVisibility(VISIBLE);
            //自动定时隐藏操作区域
            autoHideControl(false);
        }
    }

    /**
     * 隐藏操作区域
     */
    public void hideControlLayout() {
        setVisibility(GONE);
    }

    /***
     * 控制界面自动隐藏
     */
    public void autoHideControl(boolean fullControl) {
        long mAutoHideControlDelay = 1000;
        // The runnable is built once and reused, so removeCallbacks below can find and cancel an
        // earlier post of it.
        if (mAutoHideControlRunnable == null) {
            mAutoHideControlRunnable = new Runnable() {
                @Override
                public void run() {
                    //每1s做一次判断，看看最后一次操作控制的时间是否是5s之前，是的话，就隐藏控制栏
                    if (System.currentTimeMillis() - mLastOptionTimeFullScreen < 5 * 1000) {
                        if (mAutoHideControlRunnable != null) {
                            mMainHandler.postDelayed(mAutoHideControlRunnable, mAutoHideControlDelay);
                        }
                    } else {
                        if (TRTCVideoControlLayout.this.getVisibility() == VISIBLE) {
                            hideControlLayout();
                        }
                    }
                }
            };
        }
        // Resetting the time restarts the five-second window, and removing before posting keeps
        // only one check loop alive. Example: called at t=0, the checks at about 1 to 4 s repost
        // themselves; the check near 5 s finds 5000 ms or more elapsed, hides the overlay and
        // stops posting.
        mLastOptionTimeFullScreen = System.currentTimeMillis();
        mMainHandler.removeCallbacks(mAutoHideControlRunnable);
        mMainHandler.postDelayed(mAutoHideControlRunnable, mAutoHideControlDelay);
    }


    /**
     * 开放计时展示
     */
    Handler mMainTimeLengthHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_LENGTH_COUNT_DOWN:
                    // Each tick adds exactly 1000 ms whatever the real delay was, so the label
                    // counts ticks rather than measuring wall-clock time.
                    mTimeLength += 1000;
                    txt_timelength.setText(TimeUtil.getTimeFromInt(mTimeLength));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    private void startTimeLengthCountDown() {
        if (mTimeLengthRunnable == null) {
            mTimeLengthRunnable = new Runnable() {
                @Override
                public void run() {
                    // The first run happens at once, so the label reads one second right after
                    // onUserEnter and then grows by one second each time the runnable reposts
                    // itself.
                    Message message = new Message();
                    message.what = TIME_LENGTH_COUNT_DOWN;
                    mMainTimeLengthHandler.sendMessage(message);
                    mMainTimeLengthHandler.postDelayed(mTimeLengthRunnable, 1000);
                }
            };
        }
        if (mTimeLengthRunnable != null) {
            // Cancelling before posting keeps a repeated start from running two ticking loops,
            // which would count at double speed.
            mMainTimeLengthHandler.removeCallbacks(mTimeLengthRunnable);
        }
        mMainTimeLengthHandler.post(mTimeLengthRunnable);
    }
}
