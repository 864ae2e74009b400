package cn.elbefen.core.View.home.mall;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager scroller with a fixed page-turn duration, so the banner slides slowly instead of
 * ViewPager's short default animation.
 */
public class DurationScroller extends Scroller {

    /**
     * 翻页动画时长(毫秒)
     */
    private int mScrollDuration = 1000;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
