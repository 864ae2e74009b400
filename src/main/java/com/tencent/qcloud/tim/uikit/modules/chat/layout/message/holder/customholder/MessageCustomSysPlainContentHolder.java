/*
 * Shows a plain system notice in the chat. The message extra is parsed as SystemCustomInfo, and
 * its doctor text is displayed with a line break after each full-width comma. The left avatar is
 * hidden and the frame background is cleared, so the notice appears without a sender.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.SystemCustomInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

/**
 * 系统普通消息提示框
 */
public class MessageCustomSysPlainContentHolder extends MessageCustomHolder {

    private TextView txt_system;
    private RelativeLayout rootRl;

    public MessageCustomSysPlainContentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_system_plain_content;
    }

    @Override
    public void initVariableViews() {
        this.rootRl = rootView.findViewById(R.id.rootRl);
        this.txt_system = rootView.findViewById(R.id.txt_system);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        super.layoutViewsEX(msg, position);
        try {
            SystemCustomInfo systemCustomInfo = new SystemCustomInfo();
            systemCustomInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), SystemCustomInfo.class);
            String doctor = systemCustomInfo.content.info.doctor;
            // Each full-width comma stays in place and gains a newline after it, so "A，B，C"
            // becomes "A，\nB，\nC"; ASCII commas are left as they are. A null doctor value throws
            // here and ends the bind in the catch.
            doctor = doctor.replace("，","，\n");
            txt_system.setText(doctor);
            leftUserIcon.setVisibility(View.GONE);
            msgContentFrame.setBackground(null);
        } catch (Exception e) {
        }
    }
}
