package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

// Stand-in for TUIKit's InputMoreActionUnit (com.tencent.qcloud.tim.uikit): one action of the
// input bar's "more" panel (icon, title, what a tap does).

import android.view.View;

public class InputMoreActionUnit {

    private int iconResId;
    private int titleId;
    private View.OnClickListener onClickListener;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
