package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's MessageCustomHolder (com.tencent.qcloud.tim.uikit), as the app's copy
// changed it: the base of the app's custom message cards (msgBodyText is theirs to set), whose
// layoutViews only calls layoutVariableViews, so each card decides when to lay out the row
// (layoutViewsEX). Used as it is, for a custom message with no card of its own, it lets the
// IOnCustomMessageDrawListener draw it, or else shows its payload as text.

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageContentHolder implements ICustomMessageViewGroup {

    protected TextView msgBodyText;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        layoutVariableViews(msg, position);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        layoutViewsEX(msg, position);
        msgContentFrame.removeAllViews();
        if (mOnCustomMessageDrawListener != null) {
            mOnCustomMessageDrawListener.onDraw(this, msg);
        }
        if (msgContentFrame.getChildCount() == 0) {
            TextView text = new TextView(rootView.getContext());
            text.setText(String.valueOf(msg.getExtra()));
            msgContentFrame.addView(text);
        }
    }

    @Override
    public void addMessageItemView(View view) {
        msgContentFrame.removeAllViews();
        msgContentFrame.addView(view);
    }

    @Override
    public void addMessageContentView(View view) {
        msgContentFrame.addView(view);
    }
}
