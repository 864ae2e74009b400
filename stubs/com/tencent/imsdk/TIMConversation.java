package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMConversation (com.tencent.imsdk): the logged-in user's conversation
// with a group or one other user, over the in-process IM service (LocalIMServer). Results arrive on
// the main thread.

import java.util.List;

public class TIMConversation {

    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final String user = TIMManager.getInstance().getLoginUser();
        final int code = user == null ? TIMManager.ERR_NOT_LOGGED_IN : LocalIMServer.get().send(user, type, peer, msg);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (code == 0) {
                    callBack.onSuccess(msg);
                } else {
                    callBack.onError(code, LocalIMServer.describe(code));
                }
            }
        });
    }

    /** The whole history of this conversation, oldest first. */
    public void getLocalMessage(final TIMValueCallBack<List<TIMMessage>> callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        final List<TIMMessage> msgs = user == null ? null : LocalIMServer.get().history(user, type, peer);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (msgs == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, LocalIMServer.describe(TIMManager.ERR_NOT_LOGGED_IN));
                } else {
                    callBack.onSuccess(msgs);
                }
            }
        });
    }

    public TIMMessage getLastMsg() {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            return null;
        }
        List<TIMMessage> msgs = LocalIMServer.get().history(user, type, peer);
        return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
    }

    public long getUnreadMessageNum() {
        String user = TIMManager.getInstance().getLoginUser();
        return user == null ? 0 : LocalIMServer.get().unread(user, type, peer);
    }

    public void setReadMessage() {
        String user = TIMManager.getInstance().getLoginUser();
        if (user != null) {
            LocalIMServer.get().markRead(user, type, peer);
        }
    }

    public void revokeMessage(final TIMMessage msg, final TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        final int code = user == null ? TIMManager.ERR_NOT_LOGGED_IN : LocalIMServer.get().revoke(user, msg);
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, LocalIMServer.describe(code));
                }
            }
        });
    }
}
