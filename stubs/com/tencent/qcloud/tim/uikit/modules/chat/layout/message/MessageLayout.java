package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

// Stand-in for TUIKit's MessageLayout (com.tencent.qcloud.tim.uikit) with the app's
// onMessageHolderClick: the chat's message list (a RecyclerView over MessageListAdapter, whose row
// 0 is a header, so a message's position is its index + 1). The style setters fill the Properties
// the message holders read. showItemPopMenu offers copy (text) and revoke.

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class MessageLayout extends RecyclerView {

    private final Properties mProperties = new Properties();
    private OnItemClickListener mOnItemClickListener;
    private IOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    private OnRevokeListener mOnRevokeListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setBackgroundResource(R.color.tim_chat_bg);
    }

    public void setAdapter(MessageListAdapter adapter) {
        super.setAdapter(adapter);
        adapter.setMessageLayout(this);
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        refresh();
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        mOnCustomMessageDrawListener = listener;
        refresh();
    }

    public IOnCustomMessageDrawListener getOnCustomMessageDrawListener() {
        return mOnCustomMessageDrawListener;
    }

    public void setOnRevokeListener(OnRevokeListener listener) {
        mOnRevokeListener = listener;
    }

    public Properties getProperties() {
        return mProperties;
    }

    /** The long-press menu of the message at index (its row is index + 1). */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view) {
        if (messageInfo == null || view == null) {
            return;
        }
        // The menu holds at most copy and revoke. TUIKit's own message menu also offers delete,
        // which this stub leaves out.
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT && messageInfo.getStatus() != MessageInfo.MSG_STATUS_REVOKE) {
            menu.getMenu().add(0, 1, 0, R.string.tim_copy);
        }
        if (messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) {
            menu.getMenu().add(0, 2, 1, R.string.tim_revoke);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(messageInfo.getExtra())));
                    ToastUtil.toastShortMessage(getContext().getString(R.string.tim_copied));
                } else if (item.getItemId() == 2 && mOnRevokeListener != null) {
                    mOnRevokeListener.onRevoke(index, messageInfo);
                }
                return true;
            }
        });
        menu.show();
    }

    public void setChatContextFontSize(int size) {
        mProperties.chatContextFontSize = size;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        mProperties.rightChatContentFontColor = color;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        mProperties.leftChatContentFontColor = color;
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        mProperties.rightBubble = bubble;
        refresh();
    }

    public void setLeftBubble(Drawable bubble) {
        mProperties.leftBubble = bubble;
        refresh();
    }

    public void setChatTimeBubble(Drawable bubble) {
        mProperties.chatTimeBubble = bubble;
        refresh();
    }

    public void setChatTimeFontSize(int size) {
        mProperties.chatTimeFontSize = size;
        refresh();
    }

    public void setAvatar(int resId) {
        mProperties.avatar = resId;
        refresh();
    }

    public void setAvatarRadius(int radius) {
        mProperties.avatarRadius = radius;
        refresh();
    }

    public void setAvatarSize(int[] size) {
        mProperties.avatarSize = size;
        refresh();
    }

    public void setNameFontSize(int size) {
        mProperties.nameFontSize = size;
        refresh();
    }

    public void setNameFontColor(int color) {
        mProperties.nameFontColor = color;
        refresh();
    }

    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** The list's look, as the setters left it; 0 / null means the default. */
    public static class Properties {
        int chatContextFontSize;
        int rightChatContentFontColor;
        int leftChatContentFontColor;
        Drawable rightBubble;
        Drawable leftBubble;
        Drawable chatTimeBubble;
        int chatTimeFontSize;
        int avatar;
        int avatarRadius;
        int[] avatarSize;
        int nameFontSize;
        int nameFontColor;

        public int getChatContextFontSize() {
            return chatContextFontSize;
        }

        public int getRightChatContentFontColor() {
            return rightChatContentFontColor;
        }

        public int getLeftChatContentFontColor() {
            return leftChatContentFontColor;
        }

        public Drawable getRightBubble() {
            return rightBubble;
        }

        public Drawable getLeftBubble() {
            return leftBubble;
        }

        public Drawable getChatTimeBubble() {
            return chatTimeBubble;
        }

        public int getChatTimeFontSize() {
            return chatTimeFontSize;
        }

        public int getAvatar() {
            return avatar;
        }

        public int getAvatarRadius() {
            return avatarRadius;
        }

        public int[] getAvatarSize() {
            return avatarSize;
        }

        public int getNameFontSize() {
            return nameFontSize;
        }

        public int getNameFontColor() {
            return nameFontColor;
        }
    }

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onMessageHolderClick(View view, int position, MessageInfo messageInfo);
    }

    /** How a revoke chosen in the menu reaches the chat's ChatManagerKit. */
    public interface OnRevokeListener {
        void onRevoke(int index, MessageInfo messageInfo);
    }
}
