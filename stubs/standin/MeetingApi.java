package standin;

import static standin.Store.i;
import static standin.Store.now;
import static standin.Store.obj;
import static standin.Store.out;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import standin.Server.Req;
import standin.Server.Stop;

/**
 * Stand-in for the meeting server's HTTP calls (gaps/E1, E2; paths as com.drabefen.http names them)
 * and the call module's HTTP calls (gaps/F §1b): OAuth2 password login, the current user, room
 * lists, room create/edit/delete/info, invite codes, SMS codes, account binding, the config centre's
 * server addresses and features, and the update check. Answers carry resCode (1 = ok); the OAuth2
 * token answer and its 400 refusal follow RFC 6749; config-centre answers carry code (0 = ok).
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
        s.route("POST /security/product/remind", r -> res(obj("remindInfo", s(db.at("meeting").getAsJsonObject(), "remindInfo"))));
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
        if (r.form().containsKey("password")) room.addProperty("_password", r.form().get("password"));
        return res(obj("roomInfo", roomOut(room, u)));
    }

    private MockResponse deleteRoom(Req r) {
        JsonObject u = user(r);
        JsonObject room = room(r.str("roomId"));
        if (room == null) return refuse(20401, "会议室不存在");
        if (!s(room, "creatorId").equals(s(u, "userId"))) return refuse(20403, "只有创建者可以删除会议室");
        db.remove("meeting.rooms", room);
        return res(new JsonObject());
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

    /** Compares the client's curversion with the data file's latest version. */
    private MockResponse checkUpdate(Req r) {
        JsonObject latest = db.at("meeting.update").getAsJsonObject();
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
