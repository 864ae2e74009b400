/*
 * Base for popup windows that share one window setup in initWindow, with varargs hooks so each
 * subclass passes whatever arguments it needs.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类
 * 子类设置内容后依次调用 initViews、initValues、initListeners，参数由子类自行约定。
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow() {
        super();
    }

    protected abstract void initViews(Object... values);

    protected abstract void initValues(Object... values);

    protected abstract void initListeners(Object... values);

    /**
     * 设置窗口大小与动画，点击窗口外部时关闭
     *
     * @param width     宽
     * @param height    高
     * @param animStyle 动画样式，0 表示不设置
     */
    protected void initWindow(int width, int height, int animStyle) {
        setWidth(width);
        setHeight(height);
        // Being focusable lets the back key dismiss the popup, and outside touch works together
        // with the background set below.
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent drawable is set so that outside touches are handled while nothing visible
        // is drawn.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (animStyle != 0) {
            setAnimationStyle(animStyle);
        }
    }
}
