package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

// Stand-in for TUIKit's ConversationCommonHolder (com.tencent.qcloud.tim.uikit) with the app's
// OnZTListener: a conversation row (avatar, title, last message, time, unread badge). For a group
// row other than "admin" it asks the app's listener for the title and avatar: onName for a team
// group (id containing "ZT"), otherwise onNameImage with the last message's sender and the row's
// title (the group name).

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.UnreadCountTextView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;

public class ConversationCommonHolder extends RecyclerView.ViewHolder {

    private static OnZTListener sOnZTListener;

    private final ConversationIconView mIcon;
    private final TextView mTitle;
    private final TextView mLastMessage;
    private final TextView mTime;
    private final UnreadCountTextView mUnread;

    public ConversationCommonHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.conversation_icon);
        mTitle = itemView.findViewById(R.id.conversation_title);
        mLastMessage = itemView.findViewById(R.id.conversation_last_msg);
        mTime = itemView.findViewById(R.id.conversation_time);
        mUnread = itemView.findViewById(R.id.conversation_unread);
    }

    public static void setOnZTListener(OnZTListener listener) {
        sOnZTListener = listener;
    }

    public void layoutViews(ConversationInfo info, int position) {
        mTitle.setText(info.getTitle());
        // Only the default avatar is set here, while TUIKit's holder also loads the conversation's
        // own icon URLs. In this stub any other picture comes from the OnZTListener calls below.
        mIcon.setDefaultImageResId(R.drawable.tim_default_head);
        MessageInfo last = info.getLastMessage();
        if (last == null) {
            mLastMessage.setText("");
        } else if (last.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            mLastMessage.setText(last.isSelf() ? itemView.getContext().getString(R.string.tim_revoked_self)
                    : itemView.getContext().getString(R.string.tim_revoked_other, last.getFromUser()));
        } else if (last.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM) {
            mLastMessage.setText(MessageCustomUtil.getContentFromCustomMessageWithConversation(last));
        } else {
            mLastMessage.setText(String.valueOf(last.getExtra()));
        }
        long time = info.getLastMessageTime() * 1000;
        if (time == 0) {
            mTime.setText("");
        } else {
            mTime.setText(DateFormat.format(DateUtils.isToday(time) ? "HH:mm" : "MM-dd", time));
        }
        if (info.getUnRead() > 0) {
            mUnread.setVisibility(View.VISIBLE);
            mUnread.setText(MessageCustomUtil.getCommonUnRead(info.getUnRead()));
        } else {
            mUnread.setVisibility(View.GONE);
        }
        if (sOnZTListener != null && info.isGroup() && !"admin".equals(info.getId())) {
            if (info.getId().contains("ZT")) {
                sOnZTListener.onName(info.getId(), mIcon, mTitle);
            } else {
                sOnZTListener.onNameImage(last == null ? "" : last.getFromUser(), info.getTitle(), info.getId(), mIcon, mTitle);
            }
        }
    }

    public interface OnZTListener {
        void onName(String groupId, ConversationIconView conversationIconView, TextView titleText);

        void onNameImage(String imId, String patient, String groupId, ConversationIconView conversationIconView, TextView titleText);
    }
}
