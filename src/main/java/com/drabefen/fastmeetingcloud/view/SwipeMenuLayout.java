/*
 * Lays the content child out at this view's full width and the menu children to its right. The
 * menu is revealed by scrolling this view horizontally, with scrollX running from 0 to the menu
 * width. onInterceptTouchEvent records the down position and claims horizontal drags. onTouchEvent
 * follows the finger and, on release, settles open or closed through a Scroller that computeScroll
 * advances. The open state changes when a settle starts, and the listener hears only real changes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;

/**
 * 侧滑菜单：第一个子 View 为内容，其余子 View 为菜单，依次排在内容右侧。
 * 向左滑动露出菜单，松手时滑过菜单一半则打开，否则收回。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * The minimum finger travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private OnMenuStateChangeListener menuStateChangeListener;

    /**
     * Touch-down position and scroll offset; drags are measured against these.
     */
    private float downX;
    private float downY;
    private int downScrollX;
    private boolean isDragging = false;
    /**
     * Holds the target of the last settle or quickClose, not whether the animation has finished.
     */
    private boolean isMenuOpen = false;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    /**
     * 立即收回菜单（不带动画）
     */
    public void quickClose() {
        // Stops any running animation so computeScroll cannot move the view away after the jump.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
        setMenuOpen(false);
    }

    /**
     * Sums the measured widths of menu children that are not GONE, which gives the largest allowed
     * scrollX. Example: two buttons of 120 and 80 give 200.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // The content is measured with the parent's specs first, so its natural height can set the
        // row height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        // With an UNSPECIFIED width the content's own width is used. Otherwise the offered size is
        // used, including under AT_MOST.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = content.getMeasuredHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A positive explicit width is used exactly. MATCH_PARENT or WRAP_CONTENT, both
            // negative values, are measured without limit, so the child takes the width it wants.
            // Heights are always forced to the row height.
            int menuWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(menuWidthSpec, menuHeightSpec);
        }
        if (content.getMeasuredHeight() != height) {
            // The content is measured again at the row height only when the two differ, for
            // example when an exact parent height is taller than the content.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), menuHeightSpec);
        }
        // The view's own width leaves out the menus. They lie past the right edge and are reached
        // only by scrolling.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Example: with width 1080 and menus of 120 and 80, the content spans 0 to 1080 and
            // the menus span 1080 to 1200 and 1200 to 1280. GONE children are skipped, which
            // matches getMenuWidth.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(left, 0, left + width, height);
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here too, because a child may consume it, and then this
                // view's onTouchEvent never sees it.
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                isDragging = false;
                // A touch during a settle stops it where it is, and the drag continues from
                // downScrollX.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a mostly horizontal move beyond the slop is intercepted, so vertical
                // scrolling stays with children and the parent. Disallowing interception stops
                // ancestors from taking the rest of the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 菜单打开时点击内容区域收回菜单，不传给内容
                if (isMenuOpen && ev.getX() < getWidth() - getMenuWidth()) {
                    // Example: with width 1080 and a menu of 200, releasing at x below 880 closes
                    // the menu and consumes the up event, so the content gets no click.
                    smoothTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the rest of the gesture coming to this view.
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Here dragging starts on horizontal slop alone, without comparing it to vertical
                // movement.
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    // Moving left makes dx negative, which raises the scroll. Example: from 0,
                    // moving left 150 gives 150. With a menu of 200, a 300-pixel swipe is clamped
                    // to 200.
                    int target = (int) (downScrollX - dx);
                    scrollTo(Math.max(0, Math.min(getMenuWidth(), target)), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // The menu opens past half its width. With a menu of 200, a release at 101 opens
                // it to 200, and a release at 100 closes it because 100 > 100 is false.
                smoothTo(getScrollX() > getMenuWidth() / 2 ? getMenuWidth() : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothTo(int targetX) {
        // Starts a 200 ms animation from the current offset to the target. invalidate leads to
        // computeScroll on each frame.
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0, 200);
        invalidate();
        setMenuOpen(targetX > 0);
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller's position and asks for another frame until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    private void setMenuOpen(boolean open) {
        // The listener fires only on a change, so repeated closes do not notify again.
        if (isMenuOpen != open) {
            isMenuOpen = open;
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onStateChange(open);
            }
        }
    }

    public boolean isMenuOpen() {
        return isMenuOpen;
    }
}
