package com.tencent.qcloud.tim.uikit.modules.chat;

// Stand-in for TUIKit's ChatLayout (com.tencent.qcloud.tim.uikit): a chat screen's view, a title
// bar, a notice strip, the message list and the input bar over one ChatManagerKit. setChatInfo
// opens the conversation; typed text and sendMessage go out through the ChatManagerKit; a revoke
// chosen in the message menu too. It stops listening for messages while off the window.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class ChatLayout extends LinearLayout {

    private final TitleBarLayout mTitleBar;
    private final NoticeLayout mNoticeLayout;
    private final MessageLayout mMessageLayout;
    private final InputLayout mInputLayout;
    /**
     * One ChatManagerKit serves C2C and group chats alike; TUIKit's ChatLayout picks a C2C or a
     * group manager from the chat type.
     */
    private final ChatManagerKit mChatManager = new ChatManagerKit();
    private ChatInfo mChatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tim_chat_layout, this);
        mTitleBar = findViewById(R.id.tim_chat_title_bar);
        mNoticeLayout = findViewById(R.id.tim_chat_notice_layout);
        mMessageLayout = findViewById(R.id.tim_chat_message_layout);
        mInputLayout = findViewById(R.id.tim_chat_input_layout);
        MessageListAdapter adapter = new MessageListAdapter();
        mMessageLayout.setAdapter(adapter);
        mChatManager.setAdapter(adapter);
    }

    public void initDefault() {
        mTitleBar.getRightGroup().setVisibility(GONE);
        mInputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendText(String text) {
                sendMessage(MessageInfoUtil.buildTextMessage(text), false);
            }
        });
        mMessageLayout.setOnRevokeListener(new MessageLayout.OnRevokeListener() {
            @Override
            public void onRevoke(int index, MessageInfo messageInfo) {
                mChatManager.revokeMessage(index, messageInfo);
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        mChatManager.setChatInfo(chatInfo);
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        mChatManager.sendMessage(msg, retry);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public NoticeLayout getNoticeLayout() {
        return mNoticeLayout;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public ChatManagerKit getChatManager() {
        return mChatManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mChatInfo != null) {
            mChatManager.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mChatManager.stop();
    }
}
