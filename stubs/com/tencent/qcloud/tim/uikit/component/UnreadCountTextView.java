package com.tencent.qcloud.tim.uikit.component;

// Stand-in for TUIKit's UnreadCountTextView (com.tencent.qcloud.tim.uikit): the text badge of an
// unread count; its look comes from the layout that holds it.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnreadCountTextView extends TextView {

    public UnreadCountTextView(Context context) {
        super(context);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnreadCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
