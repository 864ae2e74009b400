package com.tencent.imsdk;

// Not a Tencent IM class: the in-process IM service the IM SDK stand-in (TIMManager and friends)
// talks to, in place of Tencent's cloud. One process-wide store keyed by user id: accounts and
// their profiles, groups and their members, the messages of each group / pair of users, and each
// user's conversations with their unread counts. What one user sends, the group's other members
// (or the other user) receive; a logged-in user is told at once.
//
// Its public methods are the service's own side (what Tencent's server API would do) and let the
// server stand-in, the start command and tests act as the other side, e.g. a patient writing to
// the doctor:
//   LocalIMServer im = LocalIMServer.get();
//   im.registerUser("doc1", "sig-of-doc1", "王医生", "");      // the sig TIMManager.login must give
//   im.createGroup("5000G123", "张三", "doc1", "patient9");     // a consultation group
//   im.sendText("patient9", TIMConversationType.Group, "5000G123", "医生您好");
//   im.history("doc1", TIMConversationType.Group, "5000G123");  // what the doctor sees
//   im.forceOffline("doc1");                                    // "logged in on another device"

import android.text.TextUtils;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalIMServer {

    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_USER_SIG = 70001;
    public static final int ERR_GROUP_NOT_FOUND = 10010;
    public static final int ERR_NO_PERMISSION = 10007;

    /** What a logged-in user's SDK is told. */
    interface Client {
        void onNewMessages(List<TIMMessage> msgs);

        void onForceOffline();
    }

    private static final class Account {
        String userSig;
        String nickName = "";
        String faceUrl = "";
    }

    private static final class Group {
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final class Conv {
        final TIMConversationType type;
        final String peer;
        int unread;
        long lastTime;

        Conv(TIMConversationType type, String peer) {
            this.type = type;
            this.peer = peer;
        }
    }

    private static final LocalIMServer sInstance = new LocalIMServer();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, List<TIMMessage>> threads = new HashMap<>();
    private final Map<String, Map<String, Conv>> convs = new HashMap<>();
    private final Map<String, Client> online = new HashMap<>();
    private long nextMsgId = 1000000;
    private long lastTimestamp;

    private LocalIMServer() {
    }

    public static LocalIMServer get() {
        return sInstance;
    }

    /** Forgets every account, group, message and login. */
    public synchronized void reset() {
        accounts.clear();
        groups.clear();
        threads.clear();
        convs.clear();
        online.clear();
    }

    /**
     * Creates or updates an account. userSig is what login must be given for this user; null lets
     * any non-empty sig through.
     */
    public synchronized void registerUser(String userId, String userSig, String nickName, String faceUrl) {
        Account account = account(userId);
        account.userSig = userSig;
        account.nickName = nickName == null ? "" : nickName;
        account.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    public synchronized void setProfile(String userId, String nickName, String faceUrl) {
        Account account = account(userId);
        account.nickName = nickName == null ? "" : nickName;
        account.faceUrl = faceUrl == null ? "" : faceUrl;
    }

    /** Creates the group if it is new (named name) and adds the members not yet in it. */
    public synchronized void createGroup(String groupId, String name, String... members) {
        Group group = groups.get(groupId);
        if (group == null) {
            group = new Group();
            group.name = name;
            groups.put(groupId, group);
        } else if (name != null) {
            group.name = name;
        }
        for (String member : members) {
            account(member);
            group.members.add(member);
        }
    }

    /** Sends a text message as fromUser. Throws IllegalStateException when the service refuses it. */
    public TIMMessage sendText(String fromUser, TIMConversationType type, String peer, String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return sendAs(fromUser, type, peer, elem);
    }

    /** Sends a custom message (data, desc, ext as the app reads them) as fromUser. */
    public TIMMessage sendCustom(String fromUser, TIMConversationType type, String peer, String data, String desc, String ext) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
        elem.setDesc(desc);
        elem.setExt(ext == null ? null : ext.getBytes(StandardCharsets.UTF_8));
        return sendAs(fromUser, type, peer, elem);
    }

    /**
     * Sends a custom message in fromUser's name the way the platform's server API does: the
     * sender's own logged-in client receives it too (as its own message, not counted unread).
     */
    public TIMMessage postCustom(String fromUser, TIMConversationType type, String peer, String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return sendAs(fromUser, type, peer, elem, true);
    }

    private TIMMessage sendAs(String fromUser, TIMConversationType type, String peer, TIMElem elem) {
        return sendAs(fromUser, type, peer, elem, false);
    }

    private TIMMessage sendAs(String fromUser, TIMConversationType type, String peer, TIMElem elem, boolean toSender) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        int code = send(fromUser, type, peer, msg, toSender);
        if (code != 0) {
            throw new IllegalStateException(code + " " + describe(code));
        }
        return msg;
    }

    /** Logs the user out as if the account had logged in on another device. */
    public void forceOffline(String userId) {
        Client client;
        synchronized (this) {
            client = online.remove(userId);
        }
        if (client != null) {
            client.onForceOffline();
        }
    }

    /** The messages of userId's conversation with the group / other user, oldest first. */
    public synchronized List<TIMMessage> history(String userId, TIMConversationType type, String peer) {
        List<TIMMessage> thread = threads.get(threadKey(userId, type, peer));
        return thread == null ? new ArrayList<TIMMessage>() : new ArrayList<>(thread);
    }

    synchronized int login(String userId, String userSig, Client client) {
        if (TextUtils.isEmpty(userId)) {
            return ERR_INVALID_PARAMETERS;
        }
        Account account = accounts.get(userId);
        if (TextUtils.isEmpty(userSig) || (account != null && account.userSig != null && !account.userSig.equals(userSig))) {
            return ERR_USER_SIG;
        }
        account(userId);
        online.put(userId, client);
        return 0;
    }

    synchronized void logout(String userId, Client client) {
        if (online.get(userId) == client) {
            online.remove(userId);
        }
    }

    int send(String fromUser, TIMConversationType type, String peer, TIMMessage msg) {
        return send(fromUser, type, peer, msg, false);
    }

    private int send(String fromUser, TIMConversationType type, String peer, TIMMessage msg, boolean toSender) {
        Map<Client, List<TIMMessage>> deliveries = new HashMap<>();
        synchronized (this) {
            if (TextUtils.isEmpty(fromUser) || TextUtils.isEmpty(peer) || msg.getElementCount() == 0) {
                return ERR_INVALID_PARAMETERS;
            }
            List<String> receivers = new ArrayList<>();
            if (type == TIMConversationType.Group) {
                Group group = groups.get(peer);
                if (group == null) {
                    return ERR_GROUP_NOT_FOUND;
                }
                if (!group.members.contains(fromUser)) {
                    return ERR_NO_PERMISSION;
                }
                receivers.addAll(group.members);
                receivers.remove(fromUser);
            } else {
                account(peer);
                receivers.add(peer);
            }
            account(fromUser);
            long now = System.currentTimeMillis();
            msg.uniqueId = nextMsgId++;
            msg.sender = fromUser;
            msg.senderNick = account(fromUser).nickName;
            msg.type = type;
            msg.target = peer;
            msg.timestamp = now / 1000;
            lastTimestamp = Math.max(lastTimestamp + 1, now);
            String key = threadKey(fromUser, type, peer);
            List<TIMMessage> thread = threads.get(key);
            if (thread == null) {
                thread = new ArrayList<>();
                threads.put(key, thread);
            }
            thread.add(msg);
            conv(fromUser, type, peer).lastTime = lastTimestamp;
            if (toSender && online.containsKey(fromUser)) {
                deliveries.put(online.get(fromUser), Collections.singletonList(msg));
            }
            for (String receiver : receivers) {
                Conv conv = conv(receiver, type, type == TIMConversationType.Group ? peer : fromUser);
                conv.unread++;
                conv.lastTime = lastTimestamp;
                Client client = online.get(receiver);
                if (client != null) {
                    deliveries.put(client, Collections.singletonList(msg));
                }
            }
        }
        for (Map.Entry<Client, List<TIMMessage>> delivery : deliveries.entrySet()) {
            delivery.getKey().onNewMessages(delivery.getValue());
        }
        return 0;
    }

    synchronized int revoke(String userId, TIMMessage msg) {
        boolean allowed = userId.equals(msg.sender)
                || (msg.type == TIMConversationType.Group && groups.containsKey(msg.target) && groups.get(msg.target).members.contains(userId));
        if (!allowed) {
            return ERR_NO_PERMISSION;
        }
        msg.revoked = true;
        return 0;
    }

    synchronized long unread(String userId, TIMConversationType type, String peer) {
        Map<String, Conv> mine = convs.get(userId);
        Conv conv = mine == null ? null : mine.get(convKey(type, peer));
        return conv == null ? 0 : conv.unread;
    }

    synchronized void markRead(String userId, TIMConversationType type, String peer) {
        Map<String, Conv> mine = convs.get(userId);
        Conv conv = mine == null ? null : mine.get(convKey(type, peer));
        if (conv != null) {
            conv.unread = 0;
        }
    }

    synchronized List<TIMConversation> conversations(String userId) {
        Map<String, Conv> mine = convs.get(userId);
        List<Conv> list = mine == null ? new ArrayList<Conv>() : new ArrayList<>(mine.values());
        Collections.sort(list, new Comparator<Conv>() {
            @Override
            public int compare(Conv a, Conv b) {
                return Long.compare(b.lastTime, a.lastTime);
            }
        });
        List<TIMConversation> result = new ArrayList<>();
        for (Conv conv : list) {
            result.add(new TIMConversation(conv.type, conv.peer));
        }
        return result;
    }

    synchronized boolean deleteConversation(String userId, TIMConversationType type, String peer) {
        Map<String, Conv> mine = convs.get(userId);
        return mine != null && mine.remove(convKey(type, peer)) != null;
    }

    synchronized int joinGroup(String groupId, String userId) {
        Group group = groups.get(groupId);
        if (group == null) {
            return ERR_GROUP_NOT_FOUND;
        }
        group.members.add(userId);
        return 0;
    }

    /** One detail per id, in order; an id that names no group has no name and 0 members. */
    public synchronized List<TIMGroupDetailInfo> groupDetails(List<String> groupIds) {
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        for (String id : groupIds) {
            Group group = groups.get(id);
            infos.add(new TIMGroupDetailInfo(id, group == null ? "" : group.name, group == null ? 0 : group.members.size()));
        }
        return infos;
    }

    /** The group's members in order of joining, or null when there is no such group. */
    public synchronized List<TIMGroupMemberInfo> groupMembers(String groupId) {
        Group group = groups.get(groupId);
        if (group == null) {
            return null;
        }
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (String member : group.members) {
            members.add(new TIMGroupMemberInfo(member));
        }
        return members;
    }

    synchronized List<TIMUserProfile> profiles(List<String> userIds) {
        List<TIMUserProfile> profiles = new ArrayList<>();
        for (String id : userIds) {
            Account account = accounts.get(id);
            if (account != null) {
                profiles.add(new TIMUserProfile(id, account.nickName, account.faceUrl));
            }
        }
        return profiles;
    }

    public static String describe(int code) {
        switch (code) {
            case TIMManager.ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_USER_SIG:
                return "userSig check failed";
            case ERR_GROUP_NOT_FOUND:
                return "group not found";
            case ERR_NO_PERMISSION:
                return "no permission";
            default:
                return "error " + code;
        }
    }

    private Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account();
            accounts.put(userId, account);
        }
        return account;
    }

    private Conv conv(String userId, TIMConversationType type, String peer) {
        Map<String, Conv> mine = convs.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            convs.put(userId, mine);
        }
        Conv conv = mine.get(convKey(type, peer));
        if (conv == null) {
            conv = new Conv(type, peer);
            mine.put(convKey(type, peer), conv);
        }
        return conv;
    }

    private static String convKey(TIMConversationType type, String peer) {
        return type.name() + ":" + peer;
    }

    private static String threadKey(String userId, TIMConversationType type, String peer) {
        if (type == TIMConversationType.Group) {
            return "G:" + peer;
        }
        return userId.compareTo(peer) < 0 ? "C:" + userId + "|" + peer : "C:" + peer + "|" + userId;
    }
}
