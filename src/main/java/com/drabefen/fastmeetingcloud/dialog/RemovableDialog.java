/*
 * An abstract base for dialogs that use the bottom-dialog style, with no title. They close on the
 * back key or on a tap outside.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;

/**
 * 可点击外部或返回键关闭的浮动弹框基类
 * 子类设置布局后依次调用 initViews、initValues、initListener。
 */
public abstract class RemovableDialog extends Dialog {

    protected Context context;

    public RemovableDialog(Context context) {
        super(context, R.style.fsmeeting_BottomDialog);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
