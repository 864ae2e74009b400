package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static standin.Store.obj;
import static standin.Store.s;

/**
 * Stand-in for another user's call client (a second device) for the tests and the start command:
 * it logs in to the meeting server over HTTP, signs in to the call server over a WebSocket and
 * speaks the call server's WebSocket signalling — answers a call (accept, refuse, busy, or lets it ring),
 * places one into a temporary room it creates, cancels it, switches its type, reports its state.
 * The start command gets peers from -Dstandin.peers, comma-separated "LOGIN=accept|refuse|busy|ring"
 * or "LOGIN=call:TARGET_MOBILE:CALLTYPE:DELAY_MS" (call TARGET that long after it comes online).
 */
public final class CallPeer {

    public static final int ACCEPT = 0;
    public static final int REFUSE = 2;
    public static final int BUSY = 3;
    /** Leave incoming calls ringing. */
    public static final int RING = -1;

    private static final String HTTP = "http://meeting.example/";
    private static final String WS = "ws://meeting.example/online";
    private static final List<CallPeer> started = new ArrayList<>();

    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
    private final String token;
    public final long userId;
    private final WebSocket ws;
    private final List<JsonObject> received = new ArrayList<>();
    /** Every user of the call server's lists by mobile, as the last 50201/50202 told. */
    private final Map<String, JsonObject> members = new HashMap<>();
    private volatile int answer = RING;
    private volatile String callTarget;
    private volatile int callType;
    private volatile long callDelay;

    /** Signed in elsewhere: sign in anyway (50002), throwing the other device out. */
    private final boolean force;

    private CallPeer(String login, String password, boolean force) throws IOException {
        this.force = force;
        JsonObject t = post("oauth2/token", null, "grant_type", "password", "username", login, "password", password);
        token = s(t, "access_token");
        if (token.isEmpty()) throw new IOException("peer " + login + " could not log in: " + t);
        userId = Long.parseLong(s(get("api/users/myself").getAsJsonObject("userInfo"), "userId"));
        ws = http.newWebSocket(new Request.Builder().url(WS).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(obj("CmdId", 50000, "TerminalType", 23, "TokenId", token).toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onPush(JsonParser.parseString(text).getAsJsonObject());
            }
        });
    }

    /** Logs the user in and signs them in to the call server as online; waits up to 10 s for the online list. */
    public static CallPeer login(String login, String password) {
        return login(login, password, false);
    }

    /** As login; when the user is signed in elsewhere, force is true throws that device out (50002). */
    public static CallPeer login(String login, String password, boolean force) {
        try {
            CallPeer p = new CallPeer(login, password, force);
            if (p.await(50201, 0, 10000) == null) throw new IllegalStateException("peer " + login + " got no online list");
            return p;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the peers -Dstandin.peers names (the start command's second users). */
    static void startFromProperty(Store db) {
        synchronized (started) {
            for (CallPeer p : started) p.close();
            started.clear();
        }
        String spec = System.getProperty("standin.peers", "").trim();
        if (spec.isEmpty()) return;
        for (String entry : spec.split(",")) {
            String[] kv = entry.trim().split("=", 2);
            JsonObject u = userOf(db, kv[0]);
            if (u == null || kv.length < 2) throw new IllegalArgumentException("standin.peers: no such user or action in " + entry);
            CallPeer p = login(kv[0], s(u, "_password"));
            String[] a = kv[1].split(":");
            if (a[0].equals("call")) {
                p.callWhenOnline(a[1], Integer.parseInt(a[2]), Long.parseLong(a[3]));
            } else {
                p.answerWith(a[0].equals("accept") ? ACCEPT : a[0].equals("refuse") ? REFUSE : a[0].equals("busy") ? BUSY : RING);
            }
            System.out.println("[standin] call peer " + kv[0] + " (user " + p.userId + ") online: " + kv[1]);
            synchronized (started) {
                started.add(p);
            }
        }
    }

    private static JsonObject userOf(Store db, String login) {
        synchronized (db) {
            JsonObject u = db.one("meeting.users", "userName", login);
            return u != null ? u : db.one("meeting.users", "mobile", login);
        }
    }

    /** How the peer answers each incoming call from now on: ACCEPT, REFUSE, BUSY or RING. */
    public CallPeer answerWith(int result) {
        answer = result;
        return this;
    }

    /** Calls the user with this mobile once the call server tells they came online, after delayMs. */
    public void callWhenOnline(String mobile, int type, long delayMs) {
        callType = type;
        callDelay = delayMs;
        callTarget = mobile;
    }

    /**
     * Places a call (0 audio, 1 video) to the users with these mobiles as the app's CallModel does:
     * a temporary room over HTTP, its attendee invite code, then 50203. Returns the invite code the
     * callees join, or null when the call server refused.
     */
    public String call(int type, String... mobiles) {
        try {
            JsonObject room = post("security/roomservice/create", token, "roomName", "临时会议室_TEMP_CALL_" + System.currentTimeMillis(),
                    "fieldType", "1", "maxUserCount", "3000", "verifyMode", "0", "roomType", "1", "ifRoomPwd", "0",
                    "roomMode", "discussion", "isTempRoom", "1");
            String roomId = s(room.getAsJsonObject("roomInfo"), "roomId");
            String code = null;
            for (JsonElement e : get("security/room/invite/" + roomId).getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("userRight").getAsInt() == 2) code = s(e.getAsJsonObject(), "inviteCode");
            }
            int before = count(50204);
            send(obj("CmdId", 50203, "RequestType", 0, "RoomId", Long.parseLong(code), "CalloutList", list(mobiles, "CalloutType", type)));
            JsonObject rep = await(50204, before, 6000);
            return rep != null && rep.get("Result").getAsInt() == 0 ? code : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a group of this peer and the users with these mobiles (50100; type 0 group, 1 discussion); its id. */
    public long createGroup(String name, int type, String... mobiles) {
        JsonArray members = new JsonArray();
        for (JsonElement e : list(mobiles)) members.add(obj("UserId", e.getAsJsonObject().get("ToUserId").getAsLong()));
        int before = count(50101);
        send(obj("CmdId", 50100, "GroupName", name, "GroupType", type, "MemberList", members));
        JsonObject rep = await(50101, before, 6000);
        return rep == null ? 0 : rep.get("GroupId").getAsLong();
    }

    /** Hangs up a call this peer placed (50212). */
    public void cancel(String... mobiles) {
        send(obj("CmdId", 50212, "RequestType", 0, "CalloutList", list(mobiles)));
    }

    /** Switches the type of a call this peer placed (50208). */
    public void changeType(int type, String... mobiles) {
        send(obj("CmdId", 50208, "FromUserId", userId, "CalloutType", type, "RequestType", 0, "CalloutModifyList", list(mobiles)));
    }

    /** Reports the peer's state (50211: 0 offline, 1 online, 2 in a meeting). */
    public void state(int state) {
        send(obj("CmdId", 50211, "UserState", state));
    }

    /** Answers the last incoming call by hand (50205). */
    public void respond(int result) {
        JsonObject call = last(50207);
        send(obj("CmdId", 50205, "Result", result, "FromUserId", userId, "ToUserId", call.get("FromUserId").getAsLong(),
                "CalloutType", call.get("CalloutType").getAsInt()));
    }

    /** The latest message of this CmdId the call server sent the peer, or null. */
    public JsonObject last(int cmdId) {
        synchronized (received) {
            for (int k = received.size() - 1; k >= 0; k--) {
                if (received.get(k).get("CmdId").getAsInt() == cmdId) return received.get(k);
            }
            return null;
        }
    }

    /** How many messages of this CmdId the peer got. */
    public int count(int cmdId) {
        synchronized (received) {
            int n = 0;
            for (JsonObject m : received) if (m.get("CmdId").getAsInt() == cmdId) n++;
            return n;
        }
    }

    /** Signs out as the app does: state 0, then the normal close 4999. */
    public void close() {
        state(0);
        ws.close(4999, "normal");
    }

    private JsonArray list(String[] mobiles, Object... more) {
        JsonArray a = new JsonArray();
        for (String mobile : mobiles) {
            JsonObject m;
            synchronized (members) {
                m = members.get(mobile);
            }
            JsonObject item = obj("ToUserId", m == null ? 0 : m.get("UserId").getAsLong(), "Tel", mobile);
            for (int k = 0; k + 1 < more.length; k += 2) item.add((String) more[k], Store.tree(more[k + 1]));
            a.add(item);
        }
        return a;
    }

    private void send(JsonObject m) {
        ws.send(m.toString());
    }

    /** Waits up to ms for a message of this CmdId beyond the first `before` ones; the latest, or null. */
    private JsonObject await(int cmdId, int before, long ms) {
        long end = System.currentTimeMillis() + ms;
        synchronized (received) {
            while (count(cmdId) <= before && System.currentTimeMillis() < end) {
                try {
                    received.wait(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
            return count(cmdId) > before ? last(cmdId) : null;
        }
    }

    private void onPush(JsonObject m) {
        int cmd = m.get("CmdId").getAsInt();
        if (cmd == 50001 && m.get("Result").getAsInt() == 0) send(obj("CmdId", 50200, "UserState", 1));
        if (cmd == 50001 && m.get("Result").getAsInt() == 2 && force) {
            send(obj("CmdId", 50002, "TerminalType", 23, "TokenId", token));
        }
        if (cmd == 50201 || cmd == 50202) {
            for (JsonElement e : m.getAsJsonArray(cmd == 50201 ? "OnlineMemberList" : "BeChangeMemberList")) {
                JsonObject u = e.getAsJsonObject();
                synchronized (members) {
                    members.put(s(u, "Tel"), u);
                }
                if (cmd == 50202) {
                    System.out.println("[standin] call peer " + userId + " sees " + s(u, "UserDisplayName") + " "
                            + (u.get("UserState").getAsInt() == 0 ? "offline" : u.get("UserState").getAsInt() == 2 ? "in a meeting" : "online"));
                }
                if (s(u, "Tel").equals(callTarget) && u.get("UserState").getAsInt() == 1) {
                    callTarget = null;
                    String target = s(u, "Tel");
                    Thread t = new Thread(() -> {
                        try {
                            Thread.sleep(callDelay);
                        } catch (InterruptedException ignored) {
                            return;
                        }
                        System.out.println("[standin] call peer " + userId + " calls " + target + ": room " + call(callType, target));
                    }, "standin-peer-call");
                    t.setDaemon(true);
                    t.start();
                }
            }
        }
        if (cmd == 50205) {
            int r = m.get("Result").getAsInt();
            System.out.println("[standin] call peer " + userId + ": user " + m.get("FromUserId") + " answered "
                    + (r == ACCEPT ? "accept" : r == REFUSE ? "refuse" : r == BUSY ? "busy" : String.valueOf(r)));
        }
        if (cmd == 50003) System.out.println("[standin] call peer " + userId + " was signed out: the account signed in elsewhere");
        if (cmd == 50214) System.out.println("[standin] call peer " + userId + ": the caller hung up");
        if (cmd == 50207) {
            System.out.println("[standin] call peer " + userId + " rings: user " + m.get("FromUserId") + " calls, room "
                    + m.get("RoomId") + ", type " + m.get("CalloutType"));
        }
        if (cmd == 50207 && answer != RING) {
            send(obj("CmdId", 50205, "Result", answer, "FromUserId", userId, "ToUserId", m.get("FromUserId").getAsLong(),
                    "CalloutType", m.get("CalloutType").getAsInt()));
        }
        synchronized (received) {
            received.add(m);
            received.notifyAll();
        }
    }

    private JsonObject post(String path, String bearer, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int k = 0; k + 1 < form.length; k += 2) body.add(form[k], form[k + 1]);
        return exec(new Request.Builder().url(HTTP + path).post(body.build()), bearer);
    }

    private JsonObject get(String path) throws IOException {
        return exec(new Request.Builder().url(HTTP + path).get(), token);
    }

    private JsonObject exec(Request.Builder b, String bearer) throws IOException {
        if (bearer != null) b.header("Authorization", "bearer " + bearer);
        try (Response r = http.newCall(b.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }
}
