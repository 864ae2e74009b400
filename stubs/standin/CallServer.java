package standin;

import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the call server's WebSocket signalling: auth with the meeting server's
 * OAuth token (50000/50002 -> 50001, 50003 to the device thrown out), heartbeat, presence (50200 ->
 * 50201 full list, 50202 changes to the others), groups (50100-50111), favourites (50114-50123),
 * and the call relay: 50203 -> 50204 to the caller and 50207 to each callee, 50205 back to the
 * caller, 50208 -> 50210, 50212 -> 50214, 50218 for an unknown number. Users are the meeting
 * server's users; groups and favourites live under "calls" in the data file. A second user's
 * client for tests and the start command is {@link CallPeer}; {@link Server#dropCall},
 * {@link Server#muteHeartbeats} and {@link Server#callState} play a broken network.
 */
final class CallServer {

    private final Server server;
    private final Store db;
    private final List<Conn> conns = new ArrayList<>();
    /** The version of the group data: 1 as the data file has it, one more with every change (50103 tells it). */
    private int groupVersion = 1;
    /** userId -> the close code the user's last connection ended with (-1: dropped without one). */
    private final java.util.Map<Long, Integer> closeCodes = new java.util.HashMap<>();

    CallServer(Server server) {
        this.server = server;
        this.db = server.store;
    }

    MockResponse upgrade() {
        return new MockResponse().withWebSocketUpgrade(new Conn());
    }

    /** One client connection; user is set once it has authenticated. */
    final class Conn extends WebSocketListener {
        WebSocket ws;
        JsonObject user;
        int state;
        /** Heartbeats of this connection go unanswered (a network that lost the replies). */
        boolean muted;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            ws = webSocket;
            synchronized (db) {
                try {
                    handle(this, JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    System.out.println("[standin] call server could not handle " + text + ": " + e);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            gone(this, code);
            webSocket.close(code, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            gone(this, -1);
        }
    }

    private void gone(Conn c, int code) {
        synchronized (db) {
            if (!conns.remove(c) || c.user == null) return;
            JsonObject u = c.user;
            closeCodes.put(id(u), code);
            int was = c.state;
            c.state = 0;
            if (was != 0 && conn(id(u)) == null) changed(c, u);
        }
    }

    // ---- the network's side, for tests and the start command ----

    /** Closes every connection (a fresh server for the next test). */
    void reset() {
        synchronized (db) {
            for (Conn c : new ArrayList<>(conns)) if (c.ws != null) drop(c);
            conns.clear();
            closeCodes.clear();
            groupVersion = 1;
        }
    }

    private Conn connOf(String login) {
        JsonObject u = db.one("meeting.users", "userName", login);
        if (u == null) u = db.one("meeting.users", "mobile", login);
        return u == null ? null : conn(id(u));
    }

    /** The user's state on the call server (0 offline, 1 online, 2 in a meeting), -1 when not signed in. */
    int state(String login) {
        synchronized (db) {
            Conn c = connOf(login);
            return c == null ? -1 : c.state;
        }
    }

    /** The code the user's last connection closed with (-1 dropped without one), null while none closed. */
    Integer closeCode(String login) {
        synchronized (db) {
            JsonObject u = db.one("meeting.users", "userName", login);
            if (u == null) u = db.one("meeting.users", "mobile", login);
            return u == null ? null : closeCodes.get(id(u));
        }
    }

    /**
     * Cuts the user's connection without a close handshake, as a lost network does: closes the TCP
     * socket under the server's side of the WebSocket (MockWebServer's sockets have no call to cancel).
     */
    void drop(String login) {
        Conn c;
        synchronized (db) {
            c = connOf(login);
        }
        if (c != null) drop(c);
    }

    private static void drop(Conn c) {
        try {
            java.lang.reflect.Field f = okhttp3.internal.ws.RealWebSocket.class.getDeclaredField("streams");
            f.setAccessible(true);
            okhttp3.internal.ws.RealWebSocket.Streams streams = (okhttp3.internal.ws.RealWebSocket.Streams) f.get(c.ws);
            if (streams != null) streams.sink.close();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("could not drop the call connection", e);
        }
    }

    void mute(String login) {
        synchronized (db) {
            Conn c = connOf(login);
            if (c != null) c.muted = true;
        }
    }

    // ---- helpers ----

    private static long id(JsonObject u) {
        return Long.parseLong(s(u, "userId"));
    }

    private static long num(JsonObject m, String field) {
        String v = s(m, field);
        return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private Conn conn(long userId) {
        for (Conn c : conns) if (c.user != null && id(c.user) == userId) return c;
        return null;
    }

    private static void send(Conn c, JsonObject m) {
        if (c != null && c.ws != null) c.ws.send(m.toString());
    }

    private static void reply(Conn c, int cmd, int result, Object... more) {
        JsonObject m = obj(more);
        m.addProperty("CmdId", cmd);
        m.addProperty("Result", result);
        send(c, m);
    }

    private JsonObject member(JsonObject u) {
        Conn c = conn(id(u));
        int state = c != null ? c.state : u.has("alwaysOnline") && u.get("alwaysOnline").getAsBoolean() ? 1 : 0;
        return obj("UserId", id(u), "Cornet", Long.parseLong(s(u, "cornet")), "AllowCheck", Store.i(u, "allowCheck", 1),
                "Tel", s(u, "mobile"), "TerminalType", Store.i(u, "terminalType", 23), "UserDisplayName", s(u, "nickName"),
                "UserState", state);
    }

    /** Tells every other signed-in client about this user's state. */
    private void changed(Conn from, JsonObject u) {
        JsonArray list = new JsonArray();
        list.add(member(u));
        for (Conn c : new ArrayList<>(conns)) {
            if (c != from && c.user != null && id(c.user) != id(u)) send(c, obj("CmdId", 50202, "BeChangeMemberList", list));
        }
    }

    /** The user a callout item names: 0 by user id, 1 by cornet, 2 by phone. */
    private JsonObject target(int requestType, JsonObject item) {
        String key = requestType == 1 ? "cornet" : requestType == 2 ? "mobile" : "userId";
        String value = requestType == 2 ? s(item, "Tel") : String.valueOf(num(item, "ToUserId"));
        return db.one("meeting.users", key, value);
    }

    private JsonObject group(long groupId) {
        return db.one("calls.groups", "GroupId", String.valueOf(groupId));
    }

    private JsonObject groupOut(JsonObject g) {
        JsonArray members = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("Members")) {
            JsonObject u = db.one("meeting.users", "userId", id.getAsString());
            members.add(obj("UserId", id.getAsLong(), "UserDisplayName", s(u, "nickName")));
        }
        return obj("GroupId", g.get("GroupId"), "GroupName", s(g, "GroupName"), "GroupType", g.get("GroupType"),
                "IsCollection", g.get("IsCollection"), "Members", members);
    }

    private static void addIds(JsonObject g, JsonArray list, boolean add) {
        JsonArray members = g.getAsJsonArray("Members");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            long id = num(e.getAsJsonObject(), "UserId");
            for (int k = members.size() - 1; k >= 0; k--) if (members.get(k).getAsLong() == id) members.remove(k);
            if (add) members.add(id);
        }
    }

    // ---- signalling ----

    private void handle(Conn c, JsonObject m) {
        int cmd = m.get("CmdId").getAsInt();
        if (cmd == 50000 || cmd == 50002) {
            auth(c, m, cmd == 50002);
            return;
        }
        if (c.user == null) {
            reply(c, cmd + 1, 1);
            return;
        }
        long me = id(c.user);
        switch (cmd) {
            case 50300:
                if (!c.muted) reply(c, 50301, 0);
                break;
            case 50200:
            case 50211:
                c.state = (int) num(m, "UserState");
                if (cmd == 50200) {
                    JsonArray list = new JsonArray();
                    for (JsonObject u : db.all("meeting.users")) list.add(member(u));
                    send(c, obj("CmdId", 50201, "OnlineMemberList", list));
                }
                changed(c, c.user);
                break;
            case 50216:
                c.user.addProperty("allowCheck", num(m, "AllowCheck"));
                reply(c, 50217, 0);
                break;
            case 50112: {
                JsonArray list = new JsonArray();
                for (JsonObject u : db.all("meeting.users")) list.add(member(u));
                reply(c, 50113, 0, "OnlineMemberList", list);
                break;
            }
            case 50100: {
                if (s(m, "GroupName").isEmpty()) {
                    reply(c, 50101, 1);
                    break;
                }
                long groupId = db.nextNumber();
                JsonArray members = new JsonArray();
                members.add(me);
                JsonObject g = obj("GroupId", groupId, "GroupName", s(m, "GroupName"), "GroupType", num(m, "GroupType"),
                        "OwnerId", me, "IsCollection", 0, "Members", members);
                addIds(g, m.getAsJsonArray("MemberList"), true);
                db.list("calls.groups").add(g);
                groupVersion++;
                reply(c, 50101, 0, "GroupId", groupId);
                break;
            }
            case 50102: {
                JsonArray list = new JsonArray();
                for (JsonObject g : db.where("calls.groups", g -> Store.has(g, "Members", String.valueOf(me)))) list.add(groupOut(g));
                reply(c, 50103, 0, "GroupVsersion", groupVersion, "Groups", list);
                break;
            }
            case 50104:
            case 50106:
            case 50108:
            case 50110: {
                JsonObject g = group(num(m, "GroupId"));
                if (g == null || !Store.has(g, "Members", String.valueOf(me))) {
                    reply(c, cmd + 1, 1);
                    break;
                }
                boolean owner = num(g, "OwnerId") == me;
                if (cmd == 50106) g.addProperty("GroupName", s(m, "GroupName"));
                if (cmd == 50104 || cmd == 50108) addIds(g, m.getAsJsonArray("MemberList"), cmd == 50104);
                if (cmd == 50110 && owner) db.remove("calls.groups", g);
                if (cmd == 50110 && !owner) addIds(g, arrOf(obj("UserId", me)), false);
                groupVersion++;
                reply(c, cmd + 1, 0, "GroupId", num(m, "GroupId"));
                break;
            }
            case 50114:
            case 50116:
                for (JsonElement e : arr(m, "GroupIdList")) {
                    JsonObject g = group(num(e.getAsJsonObject(), "GroupId"));
                    if (g != null) g.addProperty("IsCollection", cmd == 50114 ? 1 : 0);
                }
                groupVersion++;
                reply(c, cmd + 1, 0);
                break;
            case 50118: {
                JsonArray list = new JsonArray();
                for (JsonObject f : db.where("calls.favourites", f -> num(f, "OwnerId") == me)) {
                    list.add(obj("UserId", num(f, "UserId"), "IdType", num(f, "IdType"), "UserDisplayName", s(f, "UserDisplayName"), "Tel", s(f, "Tel")));
                }
                reply(c, 50119, 0, "ConllectionList", list);
                break;
            }
            case 50120:
            case 50122:
                for (JsonElement e : arr(m, "ConllectionList")) {
                    JsonObject item = e.getAsJsonObject();
                    for (JsonObject f : db.where("calls.favourites", f -> num(f, "OwnerId") == me && num(f, "UserId") == num(item, "UserId")
                            && s(f, "Tel").equals(s(item, "Tel")))) {
                        db.remove("calls.favourites", f);
                    }
                    if (cmd == 50120) {
                        int idType = (int) num(item, "IdType");
                        JsonObject u = idType == 2 ? db.one("meeting.users", "mobile", s(item, "Tel"))
                                : db.one("meeting.users", idType == 1 ? "cornet" : "userId", String.valueOf(num(item, "UserId")));
                        db.list("calls.favourites").add(obj("OwnerId", me, "UserId", num(item, "UserId"), "IdType", idType,
                                "UserDisplayName", u == null ? s(item, "Tel") : s(u, "nickName"), "Tel", s(item, "Tel")));
                    }
                }
                reply(c, cmd + 1, 0);
                break;
            case 50203:
                callOut(c, m);
                break;
            case 50205: {
                Conn caller = conn(num(m, "ToUserId"));
                JsonObject fwd = m.deepCopy();
                fwd.addProperty("FromUserId", me);
                send(caller, fwd);
                break;
            }
            case 50208:
                for (JsonElement e : arr(m, "CalloutModifyList")) {
                    JsonObject u = target((int) num(m, "RequestType"), e.getAsJsonObject());
                    if (u != null) send(conn(id(u)), obj("CmdId", 50210, "FromUserId", me, "CalloutType", num(m, "CalloutType")));
                }
                break;
            case 50212:
                for (JsonElement e : arr(m, "CalloutList")) {
                    JsonObject u = target((int) num(m, "RequestType"), e.getAsJsonObject());
                    if (u != null) send(conn(id(u)), obj("CmdId", 50214, "FromUserId", me));
                }
                break;
            default:
                reply(c, cmd + 1, 1);
        }
    }

    private static JsonArray arr(JsonObject m, String field) {
        JsonElement e = m.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonArray arrOf(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** 50000 refuses (Result 2) while the account is signed in elsewhere; 50002 throws that session out with 50003. */
    private void auth(Conn c, JsonObject m, boolean force) {
        JsonObject u = server.meeting.userOfToken(s(m, "TokenId"));
        if (u == null) {
            reply(c, 50001, 1);
            return;
        }
        Conn other = conn(id(u));
        if (other != null && other != c) {
            if (!force) {
                reply(c, 50001, 2);
                return;
            }
            send(other, obj("CmdId", 50003));
            conns.remove(other);
            other.user = null;
        }
        c.user = u;
        if (!conns.contains(c)) conns.add(c);
        reply(c, 50001, 0, "UserCornet", Long.parseLong(s(u, "cornet")), "UserId", id(u));
    }

    /**
     * Rings each callee that is online (50207), tells the caller about unknown numbers (50218),
     * answers 50204. A callee's RoomMemberList names the others called with it (the caller comes
     * from From*), so a one-to-one call has none.
     */
    private void callOut(Conn c, JsonObject m) {
        int requestType = (int) num(m, "RequestType");
        JsonArray results = new JsonArray();
        List<JsonObject> roomMembers = new ArrayList<>();
        List<Conn> ring = new ArrayList<>();
        List<Long> types = new ArrayList<>();
        for (JsonElement e : arr(m, "CalloutList")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject u = target(requestType, item);
            if (u == null) {
                send(c, obj("CmdId", 50218, "Result", 1, "ToUserId", num(item, "ToUserId"), "Tel", s(item, "Tel")));
                results.add(obj("ToUserId", num(item, "ToUserId"), "Tel", s(item, "Tel"), "Result", 1));
                continue;
            }
            Conn callee = conn(id(u));
            results.add(obj("ToUserId", requestType == 2 ? 0 : num(item, "ToUserId"), "Tel", s(item, "Tel"),
                    "Result", callee != null && callee.state != 0 ? 0 : 2));
            if (callee != null && callee.state != 0) {
                ring.add(callee);
                types.add(num(item, "CalloutType"));
                roomMembers.add(obj("UserId", id(u), "UserDisplayName", s(u, "nickName")));
            }
        }
        reply(c, 50204, 0, "CalloutList", results);
        for (int k = 0; k < ring.size(); k++) {
            JsonArray others = new JsonArray();
            for (JsonObject o : roomMembers) if (num(o, "UserId") != id(ring.get(k).user)) others.add(o);
            send(ring.get(k), obj("CmdId", 50207, "FromUserId", id(c.user), "FromCornet", Long.parseLong(s(c.user, "cornet")),
                    "FromPhone", s(c.user, "mobile"), "FromUserDisplayName", s(c.user, "nickName"),
                    "RoomId", num(m, "RoomId"), "CalloutType", types.get(k), "RequestType", requestType,
                    "RoomMemberList", others));
        }
    }
}
