/*
 * An abstract base for dialogs that fill the window with a full-screen style and no title. It
 * stores the context and the orientation at creation for subclasses to read. Subclasses set their
 * own layout and then run the three init hooks.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;

/**
 * 铺满屏幕（保留状态栏）的弹框基类
 * 子类设置布局后依次调用 initViews、initValues、initListener。
 */
public abstract class FullScreenWithStatusBarDialog extends Dialog {

    protected Context context;

    /**
     * 创建时的屏幕方向
     */
    protected boolean isPortrait;

    public FullScreenWithStatusBarDialog(Context context, boolean isPortrait) {
        super(context, R.style.fsmeeting_FullScreenDialog);
        this.context = context;
        this.isPortrait = isPortrait;
        // The window feature has to be requested before any content is set. That is why this runs
        // here, ahead of the subclass's setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
