package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's text message row (com.tencent.qcloud.tim.uikit); a revoked message of any
// kind shows here as a one-line notice.

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {

    private TextView msgBodyText;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.tim_message_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            leftUserIcon.setVisibility(View.GONE);
            rightUserIcon.setVisibility(View.GONE);
            usernameText.setVisibility(View.GONE);
            msgContentFrame.setBackground(null);
            msgContentRow.setGravity(android.view.Gravity.CENTER);
            msgBodyText.setText(msg.isSelf() ? rootView.getContext().getString(R.string.tim_revoked_self)
                    : rootView.getContext().getString(R.string.tim_revoked_other, msg.getFromUser()));
            return;
        }
        // Sets the payload as plain text; TUIKit's text row runs it through
        // FaceManager.handlerEmojiText so emoji codes show as images.
        msgBodyText.setText(String.valueOf(msg.getExtra()));
        if (properties != null && properties.getChatContextFontSize() != 0) {
            msgBodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getChatContextFontSize());
        }
        int color = properties == null ? 0 : (msg.isSelf() ? properties.getRightChatContentFontColor() : properties.getLeftChatContentFontColor());
        msgBodyText.setTextColor(color != 0 ? color : rootView.getResources().getColor(R.color.tim_text_dark));
    }
}
