/*
 * Singleton chat state: received messages in arrival order, a room-wide chat switch, separate
 * private and public chat switches, and a set of users whose chat is disabled. Each change updates
 * the state under the object lock and then notifies observers outside it, passing the message for
 * a new message and null for any permission change.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

/**
 * [会议聊天] 收到的消息和聊天权限；新消息以 ChatMsgInfo、权限变化以 null 通知观察者
 */
public class ChatModel extends Observable {

    private static ChatModel instance;

    /**
     * Grows with every message until releaseObj drops the instance; getMessages returns a copy.
     */
    private final List<ChatMsgInfo> messages = new ArrayList<>();
    private final Set<Long> chatDisabledUsers = new HashSet<>();
    /**
     * All three switches start open until the core reports otherwise.
     */
    private boolean roomEnableChat = true;
    private boolean roomEnableP2PChat = true;
    private boolean roomEnablePubChat = true;
    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized ChatModel getInstance() {
        if (instance == null) {
            instance = new ChatModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        if (instance != null) {
            instance.deleteObservers();
        }
        instance = null;
    }

    private ChatModel() {
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public synchronized List<ChatMsgInfo> getMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized boolean isUserEnableChat(long userId) {
        // Requires the room switch to be on and the user to be absent from the disabled set; the
        // private and public switches are read separately.
        return roomEnableChat && !chatDisabledUsers.contains(userId);
    }

    public synchronized boolean isRoomEnableP2PChat() {
        return roomEnableP2PChat;
    }

    public synchronized boolean isRoomEnablePubChat() {
        return roomEnablePubChat;
    }

    public void onChatMsg(ChatMsgInfo chatMsgInfo) {
        synchronized (this) {
            messages.add(chatMsgInfo);
        }
        // setChanged is required, or Observable's notifyObservers does nothing; observers run on
        // the calling thread after the lock is released.
        setChanged();
        notifyObservers(chatMsgInfo);
    }

    public void onUserEnableChat(long userId, boolean isEnableChat) {
        synchronized (this) {
            if (isEnableChat) {
                // Set semantics make repeated enable or disable calls harmless, but each call
                // still notifies.
                chatDisabledUsers.remove(userId);
            } else {
                chatDisabledUsers.add(userId);
            }
        }
        notifyPermissionChanged();
    }

    public void onRoomEnableChat(boolean isEnableChat) {
        synchronized (this) {
            roomEnableChat = isEnableChat;
        }
        notifyPermissionChanged();
    }

    public void onRoomEnableP2PChat(boolean isEnableP2PChat) {
        synchronized (this) {
            roomEnableP2PChat = isEnableP2PChat;
        }
        notifyPermissionChanged();
    }

    public void onRoomEnablePubChat(boolean isEnablePubChat) {
        synchronized (this) {
            roomEnablePubChat = isEnablePubChat;
        }
        notifyPermissionChanged();
    }

    private void notifyPermissionChanged() {
        setChanged();
        notifyObservers(null);
    }
}
