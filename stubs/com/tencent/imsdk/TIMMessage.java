package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMMessage (com.tencent.imsdk): a message of one or more elements.
// Once sent through the in-process IM service (LocalIMServer) it carries its sender, where it was
// sent, its time and a unique id.

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<>();
    long uniqueId;
    String sender;
    /** The sender's nickname when the message was sent. */
    String senderNick = "";
    TIMConversationType type;
    /** The group id, or for a one-to-one message the receiver. */
    String target;
    long timestamp;
    boolean revoked;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        return senderNick;
    }

    /** Seconds since the epoch when the message was sent. */
    public long timestamp() {
        return timestamp;
    }

    /** Sent by the user logged in to TIMManager. */
    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public boolean isRevoked() {
        return revoked;
    }

    /** The conversation as the logged-in user sees it: the group, or the other side of a C2C chat. */
    public TIMConversation getConversation() {
        if (type == TIMConversationType.Group) {
            return new TIMConversation(TIMConversationType.Group, target);
        }
        return new TIMConversation(TIMConversationType.C2C, isSelf() ? target : sender);
    }
}
