/*
 * Computes small video tile sizes from the screen's real short side and the orientation. It builds
 * LinearLayout params for either a tile or a view that fills its area, and tests whether a video
 * view is at least half on screen.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.graphics.Rect;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 会议中小视频的尺寸：竖屏时视频条在底部，一屏显示 3 路；横屏时视频条在右侧，一屏显示 4 路。视频为 4:3。
 */
public class VideoHelper {

    /** 视频之间的间隔（像素） */
    public static int VIDEO_INTERVAL_LEFT = 2;
    public static int VIDEO_INTERVAL_TOP = 2;
    public static int VIDEO_INTERVAL_RIGHT = 2;
    public static int VIDEO_INTERVAL_BOTTOM = 2;

    private static final int PORTRAIT_VIDEO_COUNT = 3;
    private static final int LANDSCAPE_VIDEO_COUNT = 4;

    /**
     * 小视频块的大小
     *
     * @return [0] 宽，[1] 高
     */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        // In portrait the short side is split into three tile widths. In landscape it is split
        // into four tile heights, because the short side is then vertical.
        int shortSide = ScreenUtils.getScreenRealShortSideLength(context);
        int width;
        int height;
        if (isPortrait) {
            // Example: a short side of 1080 gives width 360 and height 270. Integer division
            // truncates any remainder.
            width = shortSide / PORTRAIT_VIDEO_COUNT;
            height = width * 3 / 4;
        } else {
            height = shortSide / LANDSCAPE_VIDEO_COUNT;
            // Example: a short side of 1080 gives height 270 and width 360.
            width = height * 4 / 3;
        }
        return new int[]{width, height};
    }

    /**
     * @param inScroll true 在视频条中（小视频），false 铺满所在区域
     */
    public static LinearLayout.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait, boolean inScroll) {
        if (!inScroll) {
            return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        int[] block = getSmallVideoBlockByOrientation(context, isPortrait);
        return new LinearLayout.LayoutParams(block[0], block[1]);
    }

    /**
     * 视频是否有一半以上在屏幕上可见
     */
    public static boolean isVideoInVisibleLocation(VideoScreenView videoScreenView) {
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible, and that counts
        // as not visible.
        if (!videoScreenView.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Each dimension is checked on its own. A 400x300 view with 200x150 visible passes, while
        // 199x150 fails. Doubling the visible size avoids halving the view size with integer
        // division.
        return rect.width() * 2 >= videoScreenView.getWidth() && rect.height() * 2 >= videoScreenView.getHeight();
    }
}
