package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

// Stand-in for TUIKit's MessageContentHolder (com.tencent.qcloud.tim.uikit) with the app's
// layoutViewsEX: a message row with time, avatars, sender name, sending / failed status and the
// content frame the subclass fills from its own layout (getVariableLayout, initVariableViews,
// layoutVariableViews). layoutViewsEX lays out the row without calling layoutVariableViews.

import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.gatherimage.UserIconView;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageBaseHolder {

    /** A time line is shown above a message sent this long after the one before it. */
    private static final long TIME_GAP_SECONDS = 5 * 60;

    protected TextView chatTimeText;
    protected TextView usernameText;
    protected UserIconView leftUserIcon;
    protected UserIconView rightUserIcon;
    protected FrameLayout msgContentFrame;
    protected ProgressBar sendingProgress;
    protected ImageView statusImage;
    protected LinearLayout msgContentRow;

    public MessageContentHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusImage = itemView.findViewById(R.id.message_status_iv);
        msgContentRow = itemView.findViewById(R.id.tim_msg_content_row);
        if (getVariableLayout() != 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    public abstract void layoutVariableViews(MessageInfo msg, int position);

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        layoutViewsEX(msg, position);
        layoutVariableViews(msg, position);
    }

    public void layoutViewsEX(final MessageInfo msg, final int position) {
        MessageInfo previous = mAdapter == null ? null : mAdapter.getItem(position - 1);
        if (previous == null || msg.getMsgTime() - previous.getMsgTime() >= TIME_GAP_SECONDS) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateFormat.format("MM-dd HH:mm", msg.getMsgTime() * 1000));
            if (properties != null && properties.getChatTimeBubble() != null) {
                chatTimeText.setBackground(properties.getChatTimeBubble());
            }
            if (properties != null && properties.getChatTimeFontSize() != 0) {
                chatTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getChatTimeFontSize());
            }
        } else {
            chatTimeText.setVisibility(View.GONE);
        }

        leftUserIcon.setVisibility(msg.isSelf() ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(msg.isSelf() ? View.VISIBLE : View.GONE);
        int avatar = properties != null && properties.getAvatar() != 0 ? properties.getAvatar() : R.drawable.tim_default_head;
        leftUserIcon.setDefaultImageResId(avatar);
        rightUserIcon.setDefaultImageResId(avatar);
        if (properties != null && properties.getAvatarRadius() != 0) {
            leftUserIcon.setRadius(properties.getAvatarRadius());
            rightUserIcon.setRadius(properties.getAvatarRadius());
        }
        if (properties != null && properties.getAvatarSize() != null && properties.getAvatarSize().length == 2) {
            for (UserIconView icon : new UserIconView[]{leftUserIcon, rightUserIcon}) {
                ViewGroup.LayoutParams params = icon.getLayoutParams();
                params.width = properties.getAvatarSize()[0];
                params.height = properties.getAvatarSize()[1];
                icon.setLayoutParams(params);
            }
        }
        leftUserIcon.invokeInformation(msg);
        rightUserIcon.invokeInformation(msg);
        View.OnClickListener iconClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, position, msg);
                }
            }
        };
        leftUserIcon.setOnClickListener(iconClick);
        rightUserIcon.setOnClickListener(iconClick);

        if (msg.isGroup() && !msg.isSelf()) {
            usernameText.setVisibility(View.VISIBLE);
            String nick = msg.getTIMMessage() == null ? "" : msg.getTIMMessage().getSenderNickname();
            usernameText.setText(nick == null || nick.isEmpty() ? msg.getFromUser() : nick);
            if (properties != null && properties.getNameFontSize() != 0) {
                usernameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, properties.getNameFontSize());
            }
            if (properties != null && properties.getNameFontColor() != 0) {
                usernameText.setTextColor(properties.getNameFontColor());
            }
        } else {
            usernameText.setVisibility(View.GONE);
        }

        msgContentRow.setGravity((msg.isSelf() ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        Drawable bubble = properties == null ? null : (msg.isSelf() ? properties.getRightBubble() : properties.getLeftBubble());
        if (bubble != null) {
            msgContentFrame.setBackground(bubble.getConstantState() == null ? bubble : bubble.getConstantState().newDrawable());
        } else {
            msgContentFrame.setBackgroundResource(msg.isSelf() ? R.color.tim_bubble_right : R.color.tim_bubble_left);
        }
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                return true;
            }
        });

        sendingProgress.setVisibility(msg.isSelf() && (msg.getStatus() == MessageInfo.MSG_STATUS_SENDING
                || msg.getStatus() == MessageInfo.MSG_STATUS_DOWNLOADING) ? View.VISIBLE : View.GONE);
        statusImage.setVisibility(msg.isSelf() && msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(msgContentFrame, position, msg);
                }
            }
        });
    }
}
