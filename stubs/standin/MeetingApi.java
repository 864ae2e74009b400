/*
 * Answers the meeting client's HTTP calls from the shared Store; the constructor registers one
 * handler per method and path on the Server. Each handler reads a Req and returns a MockResponse.
 * Handlers that need a signed-in user call user(), which throws Stop carrying a 401 answer when
 * the Bearer token is unknown. Tokens and SMS codes are kept only in this object's maps. Users,
 * rooms, binds and error logs are changed in place in the Store's lists, so later calls see
 * earlier changes.
 */
package standin;

import static standin.Store.i;
import static standin.Store.now;
import static standin.Store.obj;
import static standin.Store.out;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import standin.Server.Req;
import standin.Server.Stop;

/**
 * Stand-in for the meeting server's HTTP calls (paths as com.drabefen.http names them)
 * and the call module's HTTP calls: OAuth2 password login, the current user, room
 * lists, room create/edit/delete/info, invite codes, SMS codes, account binding, the config centre's
 * server addresses and features, and the update check. Answers carry resCode (1 = ok); the OAuth2
 * token answer and its 400 refusal follow RFC 6749; config-centre answers carry code (0 = ok).
 * The meeting engine's stand-in asks /meetingcore/* (entrance, entering and leaving a room); those
 * answers carry the engine's protocol codes (0 = ok). Who is in a room is kept in its "_present",
 * the phones its gateway is calling (the in-meeting dial-out) in its "_calls";
 * a room marked "_mediaServerDown" gets no answer on entry.
 */
final class MeetingApi {

    private final Store db;
    /** access or refresh token -> userId. */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> the last SMS code sent to it. */
    final Map<String, String> codes = new HashMap<>();

    MeetingApi(Server server) {
        this.db = server.store;
        Server s = server;
        s.route("POST /oauth2/token", this::token);
        s.route("GET /api/users/myself", r -> res(obj("userInfo", userOut(user(r)))));
        s.route("PUT /api/users/*", this::editUser);
        s.route("POST /security/userrightservice/getuserright", r -> res(obj("userRight", obj("userLevel", s(user(r), "userLevel"),
                "canCreateRoom", !s(user(r), "userLevel").equals("3")))));
        s.route("POST /security/roomlookupservice/having", r -> roomList(r, false));
        s.route("POST /security/roomlookupservice/mycreate", r -> roomList(r, true));
        s.route("POST /security/roomservice/create", this::createRoom);
        s.route("POST /security/roomservice/update", this::editRoom);
        s.route("POST /security/roomservice/delete", this::deleteRoom);
        s.route("POST /security/roomservice/getroominfo", r -> {
            JsonObject room = room(r.str("roomId"));
            return room == null ? refuse(20401, "会议室不存在") : res(obj("roomInfo", roomOut(room, user(r))));
        });
        s.route("GET /security/room/invite/*", r -> inviteCodes(r, false));
        s.route("PUT /security/room/invite/*", r -> inviteCodes(r, true));
        s.route("POST /security/product/remind", r -> res(obj("remindInfo", remindInfo(user(r)))));
        s.route("POST /open/rooms/getroominfo", r -> {
            JsonObject room = room(r.str("roomId"));
            return room == null ? refuse(20401, "会议室不存在") : res(obj("roomInfo", roomOut(room, null)));
        });
        s.route("GET /open/rooms/demo", r -> res(obj("roomInfo", roomOut(db.list("meeting.rooms").get(0).getAsJsonObject(), null))));
        s.route("POST /open/smsservice/getverifycode", this::sendCode);
        s.route("POST /open/smsservice/checkverifycode", r -> {
            String sent = codes.get(r.str("mobile"));
            return sent != null && sent.equals(r.str("verifyCode", "code")) ? res(new JsonObject()) : refuse(20400, "验证码错误");
        });
        s.route("POST /open/verifyservice/username", r -> free("userName", r.str("userName")));
        s.route("POST /open/verifyservice/email", r -> free("email", r.str("email")));
        s.route("POST /open/verifyservice/mobile", r -> free("mobile", r.str("mobile")));
        s.route("POST /open/userservice/register", r -> register(r, false));
        s.route("POST /open/users/v2", r -> register(r, true));
        s.route("POST /open/terminals/A2", r -> res(obj("terminalId", r.str("terminalId"))));
        s.route("POST /open/users/A2", r -> db.one("meeting.users", "userName", r.str("terminalId")) != null
                ? refuse(20409, "终端已注册") : res(obj("userInfo", userOut(addUser(r.str("terminalId"), r.str("password"), r.str("terminalName"), "")))));
        s.route("POST /api/bind/*", this::bind);
        s.route("GET /api/bind/*", r -> {
            String userId = r.tail;
            return res(obj("bindList", out(Store.arr(db.where("meeting.binds", o -> s(o, "userId").equals(userId))))));
        });
        s.route("DELETE /api/bind/*", r -> {
            String[] ids = r.tail.split("/");
            JsonObject b = ids.length < 2 ? null : db.one("meeting.binds", "bindId", ids[1]);
            if (b == null || !s(b, "userId").equals(ids[0])) return refuse(20404, "绑定不存在");
            db.remove("meeting.binds", b);
            return res(new JsonObject());
        });
        s.route("POST /conf/v2/servers/addresses", this::addresses);
        s.route("POST /fmapi/servers/addresses", this::addresses);
        s.route("POST /conf/v1/features/net", r -> features("net"));
        s.route("POST /conf/v1/features/local", r -> features("local"));
        s.route("POST /fmapi/features/net", r -> features("net"));
        s.route("POST /fmapi/features/local", r -> features("local"));
        s.route("POST /checkUpdate", this::checkUpdate);
        s.route("POST /fmapi/checkUpdate", this::checkUpdate);
        s.route("POST /analysis/devices", r -> Server.json(200, obj("code", "0")));
        s.route("POST /analysis/events", r -> Server.json(200, obj("code", "0")));
        s.route("POST /analysis/audioecho", r -> Server.json(200, obj("code", "0")));
        s.route("POST /postErrorLog", r -> {
            db.list("meeting.errorLogs").add(r.json());
            System.out.println("[standin] crash report from " + r.str("appkey") + ": " + r.str("stacktrace").split("\n")[0]);
            return Server.json(200, obj("code", "0"));
        });
        // the meeting engine's own calls (stubs/com/drabefen/nativeapi: EntranceConfigModel, MeetingServerLink)
        s.route("POST /meetingcore/entrance", r -> Server.json(200, obj("resCode", 0,
                "server", s(db.at("meeting").getAsJsonObject(), "serverType"), "address", r.scheme + "://" + r.host)));
        s.route("POST /meetingcore/room/enter", this::enterRoom);
        s.route("POST /meetingcore/room/leave", this::leaveRoom);
        s.route("POST /meetingcore/room/users", r -> {
            JsonObject room = room(r.str("roomId"));
            return room == null ? engine(ROOM_NOT_FOUND) : Server.json(200, obj("resCode", 0, "users", out(present(room)),
                    "calls", out(calls(room))));
        });
        s.route("POST /meetingcore/room/call", this::dialOut);
        s.route("POST /meetingcore/room/hangup", r -> {
            JsonObject room = room(r.str("roomId"));
            if (room == null) return engine(ROOM_NOT_FOUND);
            JsonArray calls = calls(room);
            for (int k = calls.size() - 1; k >= 0; k--) {
                if (s(calls.get(k).getAsJsonObject(), "phone").equals(r.str("phone"))) calls.remove(k);
            }
            return engine(0);
        });
    }

    // ---- envelope and auth ----

    static MockResponse res(JsonObject body) {
        JsonObject o = obj("resCode", 1, "resMessage", "成功");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) o.add(e.getKey(), e.getValue());
        return Server.json(200, o);
    }

    static MockResponse refuse(int code, String message) {
        return Server.json(200, obj("resCode", code, "resMessage", message));
    }

    /** The user of the Bearer token, else HTTP 401. */
    JsonObject user(Req r) {
        String auth = r.header("Authorization");
        String token = auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : "";
        JsonObject u = userById(tokens.get("a:" + token));
        if (u == null) throw new Stop(Server.json(401, obj("resCode", 401, "resMessage", "登录已失效")));
        return u;
    }

    /** The user of an access token (the call server's TokenId), or null. */
    JsonObject userOfToken(String token) {
        return userById(tokens.get("a:" + token));
    }

    JsonObject userById(String userId) {
        return userId == null ? null : db.one("meeting.users", "userId", userId);
    }

    static JsonObject userOut(JsonObject u) {
        JsonObject o = (JsonObject) out(u);
        o.addProperty("displayName", s(u, "nickName"));
        return o;
    }

    JsonObject addUser(String userName, String password, String nickName, String mobile) {
        long n = db.nextNumber();
        JsonObject u = obj("userId", 10000 + n, "userName", userName, "_password", password,
                "nickName", nickName.isEmpty() ? userName : nickName, "mobile", mobile, "email", "",
                "userLevel", "2", "companyId", i(db.at("meeting").getAsJsonObject(), "companyId", 100),
                "cornet", 80000 + n, "terminalType", 23, "createTime", now());
        db.list("meeting.users").add(u);
        return u;
    }

    // ---- login and users ----

    private MockResponse token(Req r) {
        String grant = r.str("grant_type");
        JsonObject u = null;
        if (grant.equals("password")) {
            u = db.one("meeting.users", "userName", r.str("username"));
            if (u == null) u = db.one("meeting.users", "mobile", r.str("username"));
            if (u != null && !s(u, "_password").equals(r.str("password"))) u = null;
            if (u == null) return oauthError("invalid_grant", "用户名或密码错误");
        } else if (grant.equals("refresh_token")) {
            u = userById(tokens.get("r:" + r.str("refresh_token")));
            if (u == null) return oauthError("invalid_grant", "登录已过期，请重新登录");
        } else if (grant.startsWith("third_party")) {
            JsonObject b = db.one("meeting.binds", "bindingValue", r.str("username"));
            u = b == null ? null : userById(s(b, "userId"));
            if (u == null) return oauthError("unbound_account", "该账号尚未绑定");
        } else {
            return oauthError("unsupported_grant_type", "不支持的登录方式");
        }
        String access = "mt-" + Long.toHexString(db.random.nextLong());
        String refresh = "mr-" + Long.toHexString(db.random.nextLong());
        tokens.put("a:" + access, s(u, "userId"));
        tokens.put("r:" + refresh, s(u, "userId"));
        // The answer gives expires_in 7200, but no issue time is stored and user() checks none, so
        // these access and refresh tokens keep working as long as this object lives. Under RFC
        // 6749, expires_in is the access token's lifetime in seconds, so a server that follows it
        // would stop accepting the token after two hours.
        return Server.json(200, obj("access_token", access, "token_type", "bearer", "refresh_token", refresh,
                "expires_in", 7200, "scope", "all"));
    }

    private static MockResponse oauthError(String error, String description) {
        return Server.json(400, obj("error", error, "error_description", description));
    }

    private MockResponse editUser(Req r) {
        JsonObject u = user(r);
        if (!r.tail.equals(s(u, "userName"))) return refuse(20403, "只能修改自己的资料");
        for (String f : new String[]{"tel", "sex", "mobile", "email", "nickName", "address"}) {
            if (r.form().containsKey(f)) u.addProperty(f, r.form().get(f));
        }
        return res(obj("userInfo", userOut(u)));
    }

    private MockResponse free(String field, String value) {
        if (value.isEmpty()) return refuse(20400, "参数不能为空");
        return db.one("meeting.users", field, value) == null ? res(new JsonObject()) : refuse(20409, "已被使用");
    }

    private MockResponse sendCode(Req r) {
        String mobile = r.str("mobile");
        if (!mobile.matches("1\\d{10}")) return refuse(20400, "手机号格式不正确");
        String code = db.code();
        codes.put(mobile, code);
        System.out.println("[standin] SMS to " + mobile + " (meeting): verification code " + code);
        return res(new JsonObject());
    }

    private MockResponse register(Req r, boolean byMobile) {
        String mobile = r.str("mobile");
        String sent = codes.get(mobile);
        if (sent == null || !sent.equals(r.str("verifyCode"))) return refuse(20400, "验证码错误");
        String userName = byMobile ? mobile : r.str("userName");
        if (db.one("meeting.users", "userName", userName) != null || db.one("meeting.users", "mobile", mobile) != null) {
            return refuse(20409, "用户已存在");
        }
        codes.remove(mobile);
        JsonObject u = addUser(userName, byMobile ? mobile : r.str("password"), r.str("displayName"), mobile);
        u.addProperty("email", r.str("email"));
        return res(obj("userInfo", userOut(u)));
    }

    private MockResponse bind(Req r) {
        JsonObject u = userById(r.tail);
        if (u == null) return refuse(20404, "用户不存在");
        if (db.one("meeting.binds", "bindingValue", r.str("bindingValue")) != null) return refuse(20409, "该账号已被绑定");
        db.list("meeting.binds").add(obj("bindId", db.nextId("b"), "userId", s(u, "userId"), "bindingType", r.str("bindingType"),
                "bindingValue", r.str("bindingValue"), "createTime", now()));
        return res(new JsonObject());
    }

    // ---- rooms ----

    /** A room by id or by one of its invite codes. */
    private JsonObject room(String idOrCode) {
        if (idOrCode.isEmpty()) return null;
        JsonObject room = db.one("meeting.rooms", "roomId", idOrCode);
        if (room != null) return room;
        for (JsonObject o : db.all("meeting.rooms")) {
            if (o.has("_inviteCodes") && o.getAsJsonObject("_inviteCodes").toString().contains("\"" + idOrCode + "\"")) return o;
        }
        return null;
    }

    private JsonObject roomOut(JsonObject room, JsonObject user) {
        JsonObject o = (JsonObject) out(room);
        o.addProperty("userRight", user != null && s(room, "creatorId").equals(s(user, "userId")) ? 1 : 2);
        o.addProperty("hasPassword", !s(room, "_password").isEmpty());
        o.addProperty("companyId", i(db.at("meeting").getAsJsonObject(), "companyId", 100));
        return o;
    }

    private boolean canSee(JsonObject room, JsonObject user) {
        JsonArray members = room.getAsJsonArray("members");
        return s(room, "creatorId").equals(s(user, "userId")) || members == null || members.size() == 0
                || Store.has(room, "members", s(user, "userId"));
    }

    private MockResponse roomList(Req r, boolean mine) {
        JsonObject u = user(r);
        String name = r.str("roomName");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : db.where("meeting.rooms", o -> !o.has("temp") && Store.contains(s(o, "roomName"), name)
                && (mine ? s(o, "creatorId").equals(s(u, "userId")) : canSee(o, u)))) {
            list.add(roomOut(room, u));
        }
        int page = r.num("curPage", 1);
        int size = r.num("pageSize", 0);
        JsonObject p = size > 0 ? Store.pageNo(list, page, size) : Store.page(list, 0, 0);
        return res(obj("totalCount", p.get("totalCount"), "roomList", p.get("resultList")));
    }

    private MockResponse createRoom(Req r) {
        JsonObject u = user(r);
        if (s(u, "userLevel").equals("3")) return refuse(20403, "无创建会议室权限");
        if (r.str("roomName").isEmpty()) return refuse(20400, "会议室名称不能为空");
        long roomId = 900000 + db.nextNumber();
        JsonObject room = obj("roomId", roomId, "roomName", r.str("roomName"), "roomNodeId", "node-" + roomId,
                "creatorId", s(u, "userId"), "curUserCount", 0, "maxUserCount", r.num("maxUserCount", 25),
                "verifyMode", r.num("verifyMode", 1), "_password", r.str("password"), "_chairPassword", r.str("chairPassword"),
                "regUserAttendURL", "http://" + r.host + "/room/" + roomId, "nonRegUserAttendURL", "http://" + r.host + "/guest/" + roomId,
                "members", new JsonArray(), "createTime", now());
        if (r.str("roomName").contains("_TEMP_CALL_") || r.form().containsKey("hopeStartTime")) room.addProperty("temp", true);
        for (Map.Entry<String, String> f : r.form().entrySet()) {
            if (!room.has(f.getKey()) && !f.getKey().toLowerCase().contains("password")) room.addProperty(f.getKey(), f.getValue());
        }
        room.add("_inviteCodes", obj("1", String.valueOf(roomId % 1000000 + 100000), "2", String.valueOf(roomId % 1000000 + 200000)));
        db.list("meeting.rooms").add(room);
        return res(obj("roomInfo", roomOut(room, u)));
    }

    private MockResponse editRoom(Req r) {
        JsonObject u = user(r);
        JsonObject room = room(r.str("roomId"));
        if (room == null) return refuse(20401, "会议室不存在");
        if (!s(room, "creatorId").equals(s(u, "userId"))) return refuse(20403, "只有创建者可以修改会议室");
        for (String f : new String[]{"roomName", "verifyMode", "maxUserCount"}) {
            if (!r.str(f).isEmpty()) room.addProperty(f, r.str(f));
        }
        if ("0".equals(r.form().get("ifRoomPwd"))) room.addProperty("_password", "");
        if (r.form().containsKey("password")) room.addProperty("_password", r.form().get("password"));
        return res(obj("roomInfo", roomOut(room, u)));
    }

    private MockResponse deleteRoom(Req r) {
        JsonObject u = user(r);
        JsonObject room = room(r.str("roomId"));
        if (room == null) return refuse(20401, "会议室不存在");
        if (!s(room, "creatorId").equals(s(u, "userId"))) return refuse(20403, "只有创建者可以删除会议室");
        db.remove("meeting.rooms", room);
        return Server.json(200, obj("resCode", 1, "resMessage", "success"));
    }

    // ---- in the room (the engine's protocol codes: 0 ok) ----

    private static final int ROOM_NOT_FOUND = 0x2102;
    private static final int NEED_ROOM_PASSWORD = 0x2109;
    private static final int ROOM_PASSWORD_ERROR = 0x2101;
    private static final int ACCOUNT_ERROR = 0x1006;
    private static final int ROOM_FULL = 0x2103;
    private static final int PHONE_NUMBER_ERROR = 0x2301;

    /** The users in the room now: {userId, nickName, userRight}. */
    private static JsonArray present(JsonObject room) {
        if (!room.has("_present")) room.add("_present", new JsonArray());
        return room.getAsJsonArray("_present");
    }

    /**
     * Enters a room by account (loginType 1: user name and password) or by room number as a guest
     * (2: nick name). A room with a password asks for it (its creator enters without); the answer
     * holds the room, the user, the others in it, its documents and the invite code of the user's right.
     */
    private MockResponse enterRoom(Req r) {
        JsonObject room = room(r.str("roomId"));
        if (room == null) return engine(ROOM_NOT_FOUND);
        // the media server of this room is down: the engine waits for an answer that never comes
        if (room.has("_mediaServerDown")) return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        JsonObject user = null;
        if (r.str("loginType").equals("1")) {
            user = db.one("meeting.users", "userName", r.str("userName"));
            if (user == null) user = db.one("meeting.users", "mobile", r.str("userName"));
            if (user == null || !s(user, "_password").equals(r.str("userPassword"))) return engine(ACCOUNT_ERROR);
        }
        boolean creator = user != null && s(room, "creatorId").equals(s(user, "userId"));
        if (!creator && !s(room, "_password").isEmpty()) {
            if (r.str("roomPassword").isEmpty()) return engine(NEED_ROOM_PASSWORD);
            if (!s(room, "_password").equals(r.str("roomPassword"))) return engine(ROOM_PASSWORD_ERROR);
        }
        JsonArray present = present(room);
        String userId = user != null ? s(user, "userId") : String.valueOf(20000 + db.nextNumber());
        JsonObject me = null;
        for (JsonElement e : present) if (s(e.getAsJsonObject(), "userId").equals(userId)) me = e.getAsJsonObject();
        if (me == null) {
            if (present.size() >= i(room, "maxUserCount", 25)) return engine(ROOM_FULL);
            String nick = user != null ? s(user, "nickName") : r.str("nickName");
            me = obj("userId", Long.parseLong(userId), "nickName", nick, "userRight", creator ? 1 : 2);
            present.add(me);
        }
        room.addProperty("curUserCount", present.size());
        JsonObject codes = room.getAsJsonObject("_inviteCodes");
        return Server.json(200, obj("resCode", 0,
                "room", obj("roomId", room.get("roomId"), "roomName", s(room, "roomName"), "roomNodeId", s(room, "roomNodeId"),
                        "maxUserCount", i(room, "maxUserCount", 25), "avSetting", 3),
                "user", me, "users", out(present),
                "files", room.has("_files") ? out(room.get("_files")) : new JsonArray(),
                "inviteCode", codes == null ? "" : s(codes, creator ? "1" : "2")));
    }

    /** The phones the room's gateway is calling now: {phone, nickName}. */
    private static JsonArray calls(JsonObject room) {
        if (!room.has("_calls")) room.add("_calls", new JsonArray());
        return room.getAsJsonArray("_calls");
    }

    /**
     * The phone gateway dials a number into the room: digits only (no country prefix, no
     * separators), 5 to 20 of them; anything else is refused as no number it can dial.
     */
    private MockResponse dialOut(Req r) {
        JsonObject room = room(r.str("roomId"));
        if (room == null) return engine(ROOM_NOT_FOUND);
        String phone = r.str("phone");
        if (!phone.matches("\\d{5,20}")) return engine(PHONE_NUMBER_ERROR);
        JsonArray calls = calls(room);
        for (JsonElement e : calls) if (s(e.getAsJsonObject(), "phone").equals(phone)) return engine(0);
        calls.add(obj("phone", phone, "nickName", r.str("nickName")));
        return engine(0);
    }

    private MockResponse leaveRoom(Req r) {
        JsonObject room = room(r.str("roomId"));
        if (room == null) return engine(ROOM_NOT_FOUND);
        JsonArray present = present(room);
        for (int k = present.size() - 1; k >= 0; k--) {
            if (s(present.get(k).getAsJsonObject(), "userId").equals(r.str("userId"))) present.remove(k);
        }
        room.addProperty("curUserCount", present.size());
        return engine(0);
    }

    private static MockResponse engine(int code) {
        return Server.json(200, obj("resCode", code));
    }

    /** The room's invite codes by user right (1 chair, 2 attendee); PUT makes a new one for that right. */
    private MockResponse inviteCodes(Req r, boolean renew) {
        JsonObject u = user(r);
        JsonObject room = room(r.tail);
        if (room == null) return refuse(20401, "会议室不存在");
        JsonObject codes = room.getAsJsonObject("_inviteCodes");
        if (renew) {
            if (!s(room, "creatorId").equals(s(u, "userId"))) return refuse(20403, "只有创建者可以更新邀请码");
            String right = r.str("userRight").isEmpty() ? "2" : r.str("userRight");
            codes.addProperty(right, String.valueOf(100000 + db.random.nextInt(900000)));
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonElement> e : codes.entrySet()) {
            items.add(obj("userRight", Integer.parseInt(e.getKey()), "inviteCode", e.getValue().getAsString(),
                    "expireDay", r.num("expireDay", 7)));
        }
        return res(obj("items", items));
    }

    /**
     * The reminder for the product of the user's company (meeting.productExpiry: companyId -> date):
     * expired, or due within REMIND_DAYS; "" otherwise.
     */
    private String remindInfo(JsonObject user) {
        JsonElement products = db.at("meeting").getAsJsonObject().get("productExpiry");
        String date = products == null ? "" : s(products.getAsJsonObject(), s(user, "companyId"));
        if (date.isEmpty()) return "";
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date.substring(0, 10)));
        if (days < 0) return "您的会议产品已于" + date + "到期，请联系客服续费";
        return days <= REMIND_DAYS ? "您的会议产品将于" + date + "到期（剩余" + days + "天），请及时续费" : "";
    }

    private static final int REMIND_DAYS = 30;

    // ---- config centre and update ----

    /** Every ServerConfig key as a full URL on the host that asked (PRIVATE_* keys stay paths). */
    private MockResponse addresses(Req r) {
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonElement> e : db.at("meeting.addresses").getAsJsonObject().entrySet()) {
            String v = e.getValue().getAsString();
            String url = e.getKey().startsWith("PRIVATE_") || v.contains("://") ? v : r.scheme + "://" + r.host + v;
            JsonArray one = new JsonArray();
            one.add(obj("url", url));
            result.add(obj("type", e.getKey(), "addresses", one));
        }
        return Server.json(200, obj("code", 0, "message", "", "result", result));
    }

    private MockResponse features(String kind) {
        return Server.json(200, obj("code", 0, "message", "", "result", out(db.at("meeting.features." + kind))));
    }

    /** Compares the client's curversion with the latest version for its company (meeting.updates), else meeting.update. */
    private MockResponse checkUpdate(Req r) {
        JsonElement forCompany = db.at("meeting").getAsJsonObject().has("updates")
                ? db.at("meeting.updates").getAsJsonObject().get(r.str("companyId")) : null;
        JsonObject latest = forCompany != null ? forCompany.getAsJsonObject() : db.at("meeting.update").getAsJsonObject();
        String current = r.str("curversion", "curVersion", "version");
        boolean newer = !current.isEmpty() && compare(s(latest, "version"), current) > 0;
        return Server.json(200, obj("code", 0, "hasNewVersion", newer, "optionalUpdate", latest.get("optional"),
                "title", s(latest, "title"), "desc", s(latest, "desc"), "newVersion", s(latest, "version"),
                "updateUrl", "http://" + r.host + "/files/" + s(latest, "file")));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0;
            int q = k < y.length ? parse(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
