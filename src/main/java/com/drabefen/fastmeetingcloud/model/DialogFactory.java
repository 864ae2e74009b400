/*
 * A factory that builds a single-button message dialog from a string resource. Tapping OK
 * dismisses it unless a listener is set.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;

/**
 * 常用提示框的创建
 */
public class DialogFactory {

    /**
     * 内容居中、只有一个确定按钮的提示框，默认点击确定关闭
     */
    public static SingleButtonDialog createMiddleSingleButtonDialog(Activity activity, int stringRes) {
        SingleButtonDialog dialog = new SingleButtonDialog(activity);
        dialog.setMsgText(stringRes);
        return dialog;
    }
}
