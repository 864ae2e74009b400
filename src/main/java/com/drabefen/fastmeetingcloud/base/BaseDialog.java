/*
 * Base for dialogs without a title bar whose subclasses supply three setup steps.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 弹框基类
 * 子类在设置布局并找到控件后依次调用 initViews、initValues、initListener。
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, 0);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The no-title feature must be requested before content is set, so it runs here ahead of
        // any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
