package com.tencent.qcloud.tim.uikit.modules.chat.base;

// Stand-in for TUIKit's ChatManagerKit (com.tencent.qcloud.tim.uikit) with the app's additions:
// the message list of one chat over the IM SDK. It loads the conversation's history, marks it
// read, adds what arrives, sends and revokes. After every sent message it posts the app's
// NotifyEvent "MSG_CHAT_SEND_MESSAGE". For the live room it also hands each arriving message to
// OnMessageListener, a product message ({"msgData":{...}}) to OnSystemCusTomMessageListener and a
// live status change (the app's LIVE_STATUS_NOTIFY / status_change payload) to OnLiveCloseVideo.

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.SystemCusTomMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.GsonUtil;
import com.tencent.qcloud.tim.uikit.utils.MessageCustomUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.elbefen.declare.data.NotifyEvent;

public class ChatManagerKit implements TIMMessageListener {

    private ChatInfo mChatInfo;
    private TIMConversation mConversation;
    private MessageListAdapter mAdapter;
    private OnMessageListener mOnMessageListener;
    private OnLiveCloseVideo mOnLiveCloseVideo;
    private OnSystemCusTomMessageListener mOnSystemCusTomMessageListener;

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mConversation = TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
        mConversation.setReadMessage();
        start();
        // The whole local history is loaded at once when the chat is set, and a failed load leaves
        // the list unchanged without notice; TUIKit's manager loads history page by page on
        // request and reports failures to its callback.
        mConversation.getLocalMessage(new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                if (mAdapter != null) {
                    mAdapter.setDataSource(MessageInfoUtil.TIMMessages2MessageInfos(msgs, isGroup()));
                }
            }
        });
    }

    /** Listens for arriving messages (again, after stop). */
    public void start() {
        if (mConversation != null) {
            TIMManager.getInstance().addMessageListener(this);
        }
    }

    public void stop() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    public void sendMessage(final MessageInfo message, boolean retry) {
        if (message == null || mConversation == null) {
            return;
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (mAdapter != null) {
            if (retry) {
                mAdapter.notifyMessageChanged(message);
            } else {
                mAdapter.addMessage(message);
            }
        }
        mConversation.sendMessage(message.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                if (mAdapter != null) {
                    mAdapter.notifyMessageChanged(message);
                }
                ToastUtil.toastShortMessage(TUIKit.getAppContext().getString(R.string.tim_send_failed, code, desc));
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                message.setMsgTime(timMessage.timestamp());
                if (mAdapter != null) {
                    mAdapter.notifyMessageChanged(message);
                }
                EventBus.getDefault().post(new NotifyEvent("MSG_CHAT_SEND_MESSAGE", message));
            }
        });
    }

    /** Revokes the message (found by itself; the position is only where the caller saw it). */
    public void revokeMessage(int position, final MessageInfo messageInfo) {
        if (mConversation == null || messageInfo == null || messageInfo.getTIMMessage() == null) {
            return;
        }
        mConversation.revokeMessage(messageInfo.getTIMMessage(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(TUIKit.getAppContext().getString(R.string.tim_revoke_failed, code, desc));
            }

            @Override
            public void onSuccess() {
                messageInfo.setStatus(MessageInfo.MSG_STATUS_REVOKE);
                if (mAdapter != null) {
                    mAdapter.notifyMessageChanged(messageInfo);
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            TIMConversation conversation = msg.getConversation();
            if (mChatInfo == null || conversation.getType() != mChatInfo.getType()
                    || !conversation.getPeer().equals(mChatInfo.getId())) {
                continue;
            }
            mConversation.setReadMessage();
            MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg, isGroup());
            if (info != null && mAdapter != null) {
                mAdapter.addMessage(info);
            }
            if (mOnMessageListener != null) {
                mOnMessageListener.onMessage(msg);
            }
            TIMElem elem = msg.getElement(0);
            if (elem != null && elem.getType() == TIMElemType.Custom) {
                String data = new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8);
                if (MessageCustomUtil.isStatusChangeCustomMessage(data)) {
                    if (mOnLiveCloseVideo != null) {
                        mOnLiveCloseVideo.onCloseVideo();
                    }
                } else if (mOnSystemCusTomMessageListener != null) {
                    SystemCusTomMessage systemMessage = systemMessage(data);
                    if (systemMessage != null && systemMessage.msgData != null) {
                        mOnSystemCusTomMessageListener.onCusTomMessage(systemMessage);
                    }
                }
            }
        }
        return false;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }

    public void setOnLiveCloseVideo(OnLiveCloseVideo listener) {
        mOnLiveCloseVideo = listener;
    }

    public void setOnSystemCusTomMessageListener(OnSystemCusTomMessageListener listener) {
        mOnSystemCusTomMessageListener = listener;
    }

    private boolean isGroup() {
        return mChatInfo != null && mChatInfo.getType() == TIMConversationType.Group;
    }

    private static SystemCusTomMessage systemMessage(String data) {
        try {
            return GsonUtil.GsonToBean(data, SystemCusTomMessage.class);
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnMessageListener {
        void onMessage(TIMMessage msg);
    }

    public interface OnLiveCloseVideo {
        void onCloseVideo();
    }

    public interface OnSystemCusTomMessageListener {
        void onCusTomMessage(SystemCusTomMessage message);
    }
}
