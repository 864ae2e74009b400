/*
 * Keeps swiping off until setAllowScroll(true); while it is off, both touch handlers return false
 * so gestures pass through. An IllegalArgumentException from the parent handlers is printed and
 * the event is reported as unhandled.
 */
package cn.elbefen.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends ViewPager {
    private boolean isScroll = false;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScroll) {
            try {
                return super.onTouchEvent(ev);

            } catch (IllegalArgumentException exp) {
                exp.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException exp) {
                exp.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Defers to the parent only when scrolling is allowed and the pager is on its first or
        // last page; otherwise it returns true. With 5 pages, items 0 and 4 use the parent's
        // answer, while item 2 returns true.
        if (isScroll && (1 == getCurrentItem() + 1 || getAdapter().getCount() == getCurrentItem() + 1))
            return super.canScrollHorizontally(direction);
        else
            return true;
    }

    public void setAllowScroll(boolean bool) {
        isScroll = bool;
    }
}
