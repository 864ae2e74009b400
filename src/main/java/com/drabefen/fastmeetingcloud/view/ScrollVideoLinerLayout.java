/*
 * Lays out meeting video tiles in a row and decides which of them play. Every way of adding a tile
 * goes through the same steps: mark it as in the scroll view, give it padding, layout params and a
 * fresh Z order, detach it from any old parent, then insert it at a chosen index. Callers read the
 * first visible index from getFirstVisibleVideoPos and pass it, with a count, to
 * pauseVideoExcludeRange. That method pauses tiles outside the window and plays those inside it.
 * Layout changes reach the listener through a main-thread Handler, debounced to one call 300 ms
 * after the last change.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class ScrollVideoLinerLayout extends LinearLayout {
    private static final String TAG = "HstHorizontalScrollView";

    /**
     * Scratch list for updateVideoPosition, cleared at the start of each call; it holds the views
     * whose target slot currently holds another child.
     */
    private ArrayList<VideoScreenView> changedViewList = new ArrayList<>();

    private Handler handler;
    private LayoutRunnable layoutRunnable;
    private OnLayoutChanged onLayoutChanged;

    public ScrollVideoLinerLayout(Context context) {
        super(context);
        // Bound to the main looper, so the delayed layout callback always runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        // Kept as a single instance so removeCallbacks can cancel a pending post before a new one
        // is made.
        layoutRunnable = new LayoutRunnable();
    }

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        layoutRunnable = new LayoutRunnable();
    }

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(Looper.getMainLooper());
        layoutRunnable = new LayoutRunnable();
    }


    /**
     * Sets the reset flag on every VideoScreenView child and recomputes its layout params only
     * when isRestNow is true. Other child types are skipped. An exception is logged and stops the
     * loop for the remaining children.
     */
    public void resetChildLayoutParamsOrIgnore(boolean isRestNow, boolean isPortrait) {
        try {
            int childCount = getChildCount();
            View view;
            for (int i = 0; i < childCount; i++) {
                view = getChildAt(i);
                if (view != null && view instanceof VideoScreenView) {
                    VideoScreenView videoScreenView = (VideoScreenView) view;
                    videoScreenView.setRestVideoParamNow(isRestNow);
                    if (isRestNow) {
                        LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true);
                        view.setLayoutParams(params);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 添加的视频请通过 addInitVideoViews() 来实现
     *
     * @param screenViews VideoScreenView集合
     */
    public void addInitVideoViews(ArrayList<VideoScreenView> screenViews) {
        // Walks backwards and inserts each view at index 0, so the list keeps its order at the
        // front: for [A,B,C], C goes in first, then B before it, then A, giving A,B,C ahead of the
        // existing children.
        int len = screenViews.size();
        for (int i = len - 1; i >= 0; i--) {
            initVideoScreens(screenViews.get(i));
        }
    }

    public void initVideoScreens(VideoScreenView screen) {
        screen.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(screen);
        // Detaching first is required, because addView throws IllegalStateException for a view
        // that still has a parent.
        UiHelper.removeViewFromParent(screen);
        addView(screen, 0);
    }

    public void addBigVideoAtFirst(VideoScreenView screen) {
        if (screen != null) {
            // Null screens and screens with an empty surface are ignored without any change.
            if (!screen.isEmptySurfaceView()) {
                screen.setVideoInScrollView(true);
                setVideoScreenParamsAndUpdateZOrder(screen);
                UiHelper.removeViewFromParent(screen);
                addView(screen, 0);
            }
        }
    }

    public void addVideoAtLast(VideoScreenView screen) {
        screen.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(screen);
        UiHelper.removeViewFromParent(screen);
        // Counted after the detach, so a screen that was already a child here is not counted
        // twice.
        int count = getChildCount();
        int position = count;

        //将该screen添加到最后一个视频或公版的右侧
        for (int i = 0; i < count; i++) {
            VideoScreenView tempVideoScreen = (VideoScreenView) getChildAt(i);
            if (tempVideoScreen != null) {
                if (tempVideoScreen.getVideoInfo() == null) {
                    position = i;
                    break;
                }
            }
        }
        addView(screen, position);
    }

    public void addVideoAtPosition(VideoScreenView videoScreenView, int position) {
        videoScreenView.setVideoInScrollView(true);
        setVideoScreenParamsAndUpdateZOrder(videoScreenView);
        UiHelper.removeViewFromParent(videoScreenView);
        // position must lie between 0 and the child count after the detach, or addView throws.
        addView(videoScreenView, position);
    }

    /**
     * Two passes reorder the children to match the list. Example: children [A,B] and list [B,A].
     * Slot 0 holds A, not B, so B is recorded; slot 1 holds B, so A is recorded. Then B is
     * detached and added at 0, giving [B,A], and A is detached and re-added at 1, giving [B,A].
     * indexOf returns the first match, so a duplicate entry maps to one index.
     */
    public void updateVideoPosition(List<VideoScreenView> videoScreenViews) {
        Logger.debug(TAG, "--------------updateVideoPosition----------------------");
        changedViewList.clear();
        int position;
        for (VideoScreenView videoScreenView : videoScreenViews) {
            position = videoScreenViews.indexOf(videoScreenView);
            // getChildAt returns null past the last child, so list entries beyond the child count
            // are never recorded.
            VideoScreenView screen = (VideoScreenView) getChildAt(position);
            if (screen != null && !screen.equals(videoScreenView)) {
                if (videoScreenView.getVideoInfo() != null) {
                    changedViewList.add(videoScreenView);
                }
            }
        }

        // Moves happen only after the first pass finishes, so they cannot shift the slots that
        // pass compares.
        for (VideoScreenView videoScreenView : videoScreenViews) {
            position = videoScreenViews.indexOf(videoScreenView);
            if (changedViewList.contains(videoScreenView)) {
                addVideoAtPosition(videoScreenView, position);
            }
        }
    }

    /**
     * Returns the index of the first child VideoHelper judges visible. It returns 0 both when
     * child 0 is visible and when nothing is.
     */
    public int getFirstVisibleVideoPos() {
        int pos = 0;
        int videoCount = getChildCount();
        VideoScreenView screenView;
        for (int i = 0; i < videoCount; i++) {
            screenView = (VideoScreenView) getChildAt(i);
            if (screenView != null) {
                if (VideoHelper.isVideoInVisibleLocation(screenView)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    private void setVideoScreenParamsAndUpdateZOrder(VideoScreenView screen) {
        // Each side gets its VideoHelper interval plus one pixel.
        screen.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT + 1, VideoHelper.VIDEO_INTERVAL_TOP + 1, VideoHelper.VIDEO_INTERVAL_RIGHT + 1, VideoHelper.VIDEO_INTERVAL_BOTTOM + 1);
        // Orientation is read at insertion time, so tiles added before a rotation keep their old
        // size until resetChildLayoutParamsOrIgnore is called.
        LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(), ScreenUtils.isPortrait(getContext()), true);
        screen.setLayoutParams(params);
        screen.updateVideoZOrder();
    }

    /**
     * @param firstVisiblePos 当前屏幕显示的第一个（最左侧）的视频索引
     * @param len             当前屏幕显示的视频个数
     */
    public void pauseVideoExcludeRange(int firstVisiblePos, int len) {
        // Clamps the window into the children. With 5 children, first 4 and len 3: 4+3 exceeds 5
        // by 2, so first becomes 2 and the window is 2..4. With 2 children, first 0 and len 5:
        // first drops to -3 and is then raised to 0.
        int count = getChildCount();
        if (firstVisiblePos > count - 1) {
            firstVisiblePos = count - 1;
        }
        if (firstVisiblePos + len > count) {
            firstVisiblePos -= firstVisiblePos + len - count;
        }
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }
        VideoScreenView screen;
        boolean isNotInRange;
        for (int i = 0; i < count; i++) {
            screen = (VideoScreenView) getChildAt(i);
            if (screen != null && screen.getVideoInfo() != null) {
                isNotInRange = isPosNotInRange(firstVisiblePos, len, i);
                // A len of 0 pauses every tile except a local user's tile whose video is not yet
                // done.
                if (len == 0) {
                    BaseUser user = screen.getVideoInfo().getVideoUser();
                    // 本地用户视频未完成时保持原状态, 其余视频全部暂停
                    if (user == null || !user.isLocalUser() || user.isVideoDone()) {
                        screen.pauseOrPlayVideo(true, true);
                    }
                } else {
                    // Passes true for tiles outside the window and false for those inside it.
                    screen.pauseOrPlayVideo(isNotInRange, false);
                }
            }
        }
    }

    private boolean isPosNotInRange(int firstVisiblePos, int len, int currentVideoPos) {
        // Half-open window: first is inside, first+len is outside.
        return currentVideoPos < firstVisiblePos || currentVideoPos >= firstVisiblePos + len;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //延时300ms再通知布局更新
        if (changed) {
            notifyLayoutChangedDelay();
        }
    }

    private void notifyLayoutChangedDelay() {
        // Removing the pending post before reposting collapses a burst of layouts into one
        // callback, 300 ms after the last one.
        handler.removeCallbacks(layoutRunnable);
        handler.postDelayed(layoutRunnable, 300);

    }

    private class LayoutRunnable implements Runnable {

        @Override
        public void run() {
            // The listener is read when the callback runs, so one set after the post still
            // receives it.
            if (onLayoutChanged != null) {
                onLayoutChanged.onLayoutChanged();
            }
        }
    }

    //设置指定位置之后的所有VideoScreenView的SurfaceView参数
    public void setSurfaceViewParamByPos(int pos, boolean hide) {
        // Applies to children at index pos and after that have video info; a pos of 0 or below
        // covers all of them.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i >= pos) {
                VideoScreenView screenView = (VideoScreenView) getChildAt(i);
                if (screenView != null && screenView.getVideoInfo() != null) {
                    screenView.setSurfaceViewParams(hide);
                }
            }
        }
    }

    public void setOnLayoutChangedListener(OnLayoutChanged onLayoutChanged) {
        this.onLayoutChanged = onLayoutChanged;
    }

    interface OnLayoutChanged {
        void onLayoutChanged();
    }
}
