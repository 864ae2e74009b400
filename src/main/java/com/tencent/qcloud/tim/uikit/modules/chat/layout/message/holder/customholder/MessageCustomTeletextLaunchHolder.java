/*
 * Shows a fixed system prompt layout: binding makes the teletext-order view visible and attaches a
 * listener to its click text. Unlike the other custom holders here, it does not call layoutViewsEX
 * or parse the message extra, so every message bound to it shows the same layout content.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * 系统消息
 */
public class MessageCustomTeletextLaunchHolder extends MessageCustomHolder {

    private View view_teletextorder;
    private TextView txt_teletextorder_info;
    private TextView txt_teletextorder_click;

    public MessageCustomTeletextLaunchHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_systemprompt;
    }

    @Override
    public void initVariableViews() {
        this.view_teletextorder = rootView.findViewById(R.id.view_teletextorder);
        this.txt_teletextorder_info = rootView.findViewById(R.id.txt_teletextorder_info);
        this.txt_teletextorder_click = rootView.findViewById(R.id.txt_teletextorder_click);
        // msgBodyText is assigned for the base class; this holder never writes to it itself.
        this.msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // Overrides whatever visibility the layout gives this view, on every bind.
        view_teletextorder.setVisibility(View.VISIBLE);
        txt_teletextorder_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
