/*
 * Binds a pre-consultation form card. It parses the extra JSON, shows the form name, makes the
 * root view pass taps to the item click listener, and clears the content frame background. On any
 * exception only the name text is cleared.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.customholder.module.PreConsultationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;

public class MessageCustomPreConsultationHolder extends MessageCustomHolder {
    private TextView consultation_txt_name;
    private LinearLayout root;

    public MessageCustomPreConsultationHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_custom_item_preconsultation;
    }

    @Override
    public void initVariableViews() {
        consultation_txt_name = rootView.findViewById(R.id.consultation_txt_name);
        root = rootView.findViewById(R.id.root);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        // The base layout runs outside the try block, so it is applied even if the payload fails
        // to parse.
        super.layoutViewsEX(msg, position);
        try {
            PreConsultationInfo preConsultationInfo = new PreConsultationInfo();
            preConsultationInfo = GsonUtil.GsonToBean(msg.getExtra().toString(), PreConsultationInfo.class);
            consultation_txt_name.setText(preConsultationInfo.content.questionName);//问诊单名称
            // A new listener each bind captures this bind's position and msg. The listener field
            // is read only when the tap happens.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击回调
                    onItemClickListener.onMessageHolderClick(msgContentFrame, position, msg);

                }
            });
            msgContentFrame.setBackground(null);
        } catch (Exception e) {
            // Only the text is reset here. A listener set on root by an earlier bind stays
            // attached.
            consultation_txt_name.setText("");
        }
    }
}
