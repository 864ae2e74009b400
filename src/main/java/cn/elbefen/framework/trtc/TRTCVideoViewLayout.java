package cn.elbefen.framework.trtc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.elbefen.framework.R;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Video area of the call window: a few video views, the call controls (TRTCVideoControlLayout) and
 * the button that switches between the full-screen and the floating window.
 *
 * The local preview takes the first free view and fills the area until the other side joins;
 * onDoMineView then shrinks it to a small window at the top right over the remote picture. Remote
 * streams take views by key (user id plus "0" for the main stream, "2" for the sub stream, which
 * is shown as a small window too). In the floating window only the main picture and the switch
 * button stay. A tap on the picture shows or hides the controls once the call is connected;
 * control clicks and every touch go to the listener.
 */
public class TRTCVideoViewLayout extends RelativeLayout {

    private static final int MAX_VIDEO_VIEWS = 4;

    private FrameLayout mVideoContainer;
    private TRTCVideoControlLayout mControlLayout;
    private final List<TXCloudVideoView> mVideoViews = new ArrayList<>();
    /** Key of the stream each view shows; null while the view is free. */
    private final String[] mKeys = new String[MAX_VIDEO_VIEWS];

    private WeakReference<ITRTCVideoViewLayoutListener> mListener = new WeakReference<>(null);
    private String mSelfUserId = "";
    private boolean mSelfSmall = false;
    private boolean mFullScreen = true;
    private boolean mConnected = false;

    public TRTCVideoViewLayout(Context context) {
        super(context);
        initViews();
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_trtc_video_view, this);
        mVideoContainer = (FrameLayout) findViewById(R.id.trtc_video_container);
        mControlLayout = (TRTCVideoControlLayout) findViewById(R.id.trtc_video_control);
        for (int i = 0; i < MAX_VIDEO_VIEWS; i++) {
            TXCloudVideoView videoView = new TXCloudVideoView(getContext());
            videoView.setVisibility(GONE);
            mVideoContainer.addView(videoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mVideoViews.add(videoView);
        }
        mVideoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConnected && mFullScreen) {
                    mControlLayout.showAutoHideControlLayout();
                }
            }
        });
        findViewById(R.id.iv_view_size_switching).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ITRTCVideoViewLayoutListener listener = mListener.get();
                if (listener != null) {
                    listener.onControlClick(v.getId());
                }
            }
        });
    }

    public void setUserId(String userId) {
        mSelfUserId = userId == null ? "" : userId;
    }

    public void setListener(ITRTCVideoViewLayoutListener listener) {
        mListener = new WeakReference<>(listener);
        mControlLayout.setListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ITRTCVideoViewLayoutListener listener = mListener.get();
        if (listener != null) {
            listener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The view that shows this user (by stream key or by the user id set on the view), or null. */
    public TXCloudVideoView getCloudVideoViewByUseId(String userId) {
        if (userId == null) {
            return null;
        }
        for (int i = 0; i < mVideoViews.size(); i++) {
            if (userId.equals(mKeys[i]) || userId.equals(mVideoViews.get(i).getUserId())) {
                return mVideoViews.get(i);
            }
        }
        return null;
    }

    /** The first view no stream uses yet, or null when all are taken. */
    public TXCloudVideoView getFreeCloudVideoView() {
        int index = freeIndex();
        return index < 0 ? null : mVideoViews.get(index);
    }

    private int freeIndex() {
        for (int i = 0; i < mVideoViews.size(); i++) {
            if (mKeys[i] == null && mVideoViews.get(i).getUserId() == null) {
                return i;
            }
        }
        return -1;
    }

    /** The room is entered: the local preview fills the area while the other side is called. */
    public void onRoomEnter() {
        mSelfSmall = false;
        arrangeViews();
    }

    /** The other side has joined: the call clock starts and the controls show for a while. */
    public void onUserEnter() {
        mConnected = true;
        if (mFullScreen) {
            mControlLayout.onUserEnter();
        }
    }

    /**
     * The view for this stream key, taking a free one for a new key; null when none is free.
     */
    public TXCloudVideoView onMemberEnter(String key) {
        TXCloudVideoView videoView = getCloudVideoViewByUseId(key);
        if (videoView != null) {
            return videoView;
        }
        int index = freeIndex();
        if (index < 0) {
            return null;
        }
        mKeys[index] = key;
        videoView = mVideoViews.get(index);
        videoView.setVisibility(VISIBLE);
        arrangeViews();
        return videoView;
    }

    public void onMemberLeave(String key) {
        for (int i = 0; i < mVideoViews.size(); i++) {
            if (key != null && key.equals(mKeys[i])) {
                mKeys[i] = null;
                mVideoViews.get(i).removeAllViews();
                mVideoViews.get(i).setVisibility(GONE);
            }
        }
        arrangeViews();
    }

    /** The local preview of selfId moves to a small window over the remote picture. */
    public void onDoMineView(String selfId) {
        if (selfId != null) {
            mSelfUserId = selfId;
        }
        mSelfSmall = true;
        arrangeViews();
    }

    /** true: full-screen window; false: the small floating window, with the main picture only. */
    public void onFloatingViewPatternsChange(boolean fullScreen) {
        mFullScreen = fullScreen;
        if (!fullScreen) {
            mControlLayout.hideControlLayout();
        }
        arrangeViews();
    }

    private boolean isSelf(int index) {
        return mSelfUserId.length() > 0 && (mSelfUserId.equals(mKeys[index])
                || mSelfUserId.equals(mVideoViews.get(index).getUserId()));
    }

    private void arrangeViews() {
        int smallWidth = dp(90);
        int smallHeight = dp(150);
        int margin = dp(10);
        int smallTop = dp(60);
        List<TXCloudVideoView> smallViews = new ArrayList<>();
        for (int i = 0; i < mVideoViews.size(); i++) {
            TXCloudVideoView videoView = mVideoViews.get(i);
            boolean used = mKeys[i] != null || videoView.getUserId() != null;
            if (!used) {
                continue;
            }
            boolean small = (isSelf(i) && mSelfSmall) || (mKeys[i] != null && mKeys[i].endsWith("2"));
            if (small) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallWidth, smallHeight, Gravity.TOP | Gravity.RIGHT);
                params.topMargin = smallTop + smallViews.size() * (smallHeight + margin);
                params.rightMargin = margin;
                videoView.setLayoutParams(params);
                videoView.setVisibility(mFullScreen ? VISIBLE : GONE);
                smallViews.add(videoView);
            } else {
                videoView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                videoView.setVisibility(VISIBLE);
            }
        }
        // Small windows are drawn over the full-size picture.
        for (TXCloudVideoView videoView : smallViews) {
            videoView.bringToFront();
        }
        mVideoContainer.requestLayout();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface ITRTCVideoViewLayoutListener {
        /** A control was clicked: view_stop_video, view_switching_camera or iv_view_size_switching. */
        void onControlClick(int viewId);

        /** Every touch on the video area, e.g. to drag the floating window. */
        void onTouch(View v, MotionEvent event);
    }
}
