/*
 * Static scale and offset modes that MarkZoomWbView.layoutBoard reads on every draw and every
 * marking touch.
 */
package com.drabefen.manager.share;

/**
 * [白板在视图中的缩放与偏移方式]
 * 缩放：0 按宽度铺满(竖屏)，1 按高度铺满(横屏进入时)，2 整个白板放入视图(横屏旋转后)；
 * 偏移：0 靠上，1 居中
 */
public class WhiteBoardOperation {

    private static int scaleMode;
    private static int offsetMode;

    private WhiteBoardOperation() {
    }

    public static void setScaleMode(int mode) {
        // layoutBoard treats any value other than 1 or 2 like 0, which fills by width.
        scaleMode = mode;
    }

    public static int getScaleMode() {
        return scaleMode;
    }

    public static void setOffsetMode(int mode) {
        // Only 1 centres the board vertically; every other value aligns it to the top.
        offsetMode = mode;
    }

    public static int getOffsetMode() {
        return offsetMode;
    }
}
