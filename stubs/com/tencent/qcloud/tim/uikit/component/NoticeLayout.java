package com.tencent.qcloud.tim.uikit.component;

// Stand-in for TUIKit's NoticeLayout (com.tencent.qcloud.tim.uikit): a notice strip above the
// chat, hidden unless it is set to always show.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.R;

public class NoticeLayout extends LinearLayout {

    private boolean mAlwaysShow;

    public NoticeLayout(Context context) {
        this(context, null);
    }

    public NoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.tim_notice_layout, this);
        setVisibility(GONE);
    }

    public void alwaysShow(boolean show) {
        mAlwaysShow = show;
        setVisibility(show ? VISIBLE : GONE);
    }
}
