/*
 * Routes the video and live requests to handlers that change the shared Store's videos, likes and
 * lives lists in place and answer through DoctorApi's ok and fail helpers.
 */
package standin;

import static standin.DoctorApi.fail;
import static standin.DoctorApi.newest;
import static standin.DoctorApi.ok;
import static standin.Store.i;
import static standin.Store.now;
import static standin.Store.obj;
import static standin.Store.out;
import static standin.Store.pageNo;
import static standin.Store.s;

import com.google.gson.JsonObject;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import standin.Server.Req;

/**
 * Stand-in for the doctor platform's short-video and live endpoints (titan-doctor
 * v4.1/video and v4.1/live): the author's videos, likes (toggle, unread count, list), shares, upload
 * registration, the live schedule, start/end and the records list. A live's room is an IM group of
 * the IM stand-in ({@link LocalIMServer}, group id = liveRoom.roomId): it opens when the doctor gets the live
 * to go on air with, and its members and messages become the live's viewers and chat count at the end.
 */
final class VideoApi {

    private static final String V = "/api-ih/titan-doctor/v4.1/";
    private final DoctorApi api;
    private final Store db;

    VideoApi(DoctorApi api, Store db) {
        this.api = api;
        this.db = db;
    }

    void register(Server s) {
        VideoApi v = this;
        s.route("POST " + V + "video/getStatusOfVideo", r -> v.videoState(r, 0));
        s.route("POST " + V + "video/shareVideoNumRecord", r -> v.videoState(r, 1));
        s.route("POST " + V + "video/thumbsUpOrNot", r -> v.videoState(r, 2));
        s.route("POST " + V + "video/getAllThumbsBeingRead", r -> ok(obj("beingReadMessageNum", v.unreadLikes(r, false))));
        s.route("POST " + V + "video/deleteMessagesBeingRead", r -> ok(obj("beingReadMessageNum", v.unreadLikes(r, true))));
        s.route("POST " + V + "video/getThumbsList", v::likeList);
        s.route("POST " + V + "video/delete", v::delete);
        s.route("POST " + V + "video/uploadBefore", v::uploadBefore);
        s.route("GET /api-ih/titan-doctor/cms/v1.1/getShortVideoAllow", r -> ok(obj(
                "check", Boolean.parseBoolean(api.config(api.tenant(r), "VIDEO_CHECK")),
                "shop", Boolean.parseBoolean(api.config(api.tenant(r), "VIDEO_SHOP")),
                "patient", Boolean.parseBoolean(api.config(api.tenant(r), "VIDEO_PATIENT")))));
        s.route("GET " + V + "video/classList", r -> ok(out(db.list("videoClasses"))));
        s.route("POST " + V + "video/authorList", v::authorList);
        s.route("POST " + V + "live/getRecordForDoctorBeingLive", v::currentLive);
        s.route("POST " + V + "live/getLiveRecordListForDoctor", v::liveRecords);
        s.route("GET " + V + "live/startLive", r -> v.liveState(r, "live"));
        s.route("GET " + V + "live/endLive", r -> v.liveState(r, "ended"));
        s.route("GET " + V + "live/getDurationAndNumberOfViewers", r -> {
            JsonObject live = v.db.one("lives", "id", r.q("id"));
            return live == null ? fail("直播不存在") : ok(out(live));
        });
        s.route("POST " + V + "live/getWeChatUrl", r -> {
            api.me(r);
            // the mini-program code's scene is "##" + the live id
            String liveId = r.str("id").replaceFirst("^##", "");
            if (v.db.one("lives", "id", liveId) == null) return fail("直播不存在");
            String fileId = "qr_live_" + liveId + ".png";
            s.files.put(fileId, qrPng(r.str("page") + "?scene=" + r.str("id")));
            return ok(obj("domain", r.host, "fileId", fileId, "fileUrl", "http://" + r.host + "/files/" + fileId,
                    "appId", api.config(api.tenant(r), "MINI_APP_ID")));
        });
        s.route("GET " + V + "live/getAppId", r -> ok(api.config(api.tenant(r), "LIVE_APP_ID")));
    }

    /** The mini-program code as a QR image (PNG) of the page and its scene. */
    private static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject video(Req r) {
        JsonObject v = db.one("videos", "id", r.str("id"));
        if (v == null) v = db.one("videos", "fileId", r.str("videoId"));
        return v == null || i(v, "isDelete", 0) == 1 ? null : v;
    }

    private JsonObject like(JsonObject video, String userId) {
        for (JsonObject l : db.where("likes", o -> s(o, "videoId").equals(s(video, "id")) && s(o, "userId").equals(userId))) return l;
        return null;
    }

    /** 0 reads the state, 1 counts a share, 2 toggles the user's like. */
    private MockResponse videoState(Req r, int action) {
        JsonObject me = api.me(r);
        JsonObject v = video(r);
        if (v == null) return fail("视频不存在或已删除");
        String userId = r.str("userId").isEmpty() ? s(me, "doctorId") : r.str("userId");
        if (action == 1) v.addProperty("forwardCount", i(v, "forwardCount", 0) + 1);
        if (action == 2) {
            JsonObject l = like(v, userId);
            if (l != null) {
                db.remove("likes", l);
                v.addProperty("awesomeCount", i(v, "awesomeCount", 0) - 1);
            } else {
                db.list("likes").add(obj("id", db.nextId("like"), "videoId", s(v, "id"), "userId", userId,
                        "userName", s(me, "displayName"), "createTime", now(), "read", false));
                v.addProperty("awesomeCount", i(v, "awesomeCount", 0) + 1);
            }
        }
        return ok(obj("videoId", s(v, "fileId"), "userId", userId, "comment", r.str("comment"),
                "statusCode", like(v, userId) != null ? 1 : 0, "thumbsNum", i(v, "awesomeCount", 0),
                "commentsNum", 0, "sharedNum", i(v, "forwardCount", 0)));
    }

    private List<JsonObject> likesOnVideosOf(String doctorId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : db.all("likes")) {
            JsonObject v = db.one("videos", "id", s(l, "videoId"));
            if (v != null && s(v, "uploader").equals(doctorId) && i(v, "isDelete", 0) == 0) out.add(l);
        }
        return out;
    }

    /** Unread likes on the doctor's videos; clear marks them read first. */
    private int unreadLikes(Req r, boolean clear) {
        String doctorId = r.str("doctorId").isEmpty() ? s(api.me(r), "doctorId") : r.str("doctorId");
        int n = 0;
        for (JsonObject l : likesOnVideosOf(doctorId)) {
            if (clear) l.addProperty("read", true);
            if (!l.get("read").getAsBoolean()) n++;
        }
        return n;
    }

    private MockResponse likeList(Req r) {
        String authorId = r.str("authorId").isEmpty() ? s(api.me(r), "doctorId") : r.str("authorId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : newest(likesOnVideosOf(authorId), "createTime")) {
            JsonObject v = db.one("videos", "id", s(l, "videoId"));
            list.add(obj("awesome", 1, "comment", "", "coverUrl", s(v, "coverUrl"), "createTime", s(l, "createTime"),
                    "id", s(l, "id"), "mark", s(v, "mark"), "modifiedTime", s(l, "createTime"), "name", s(v, "name"),
                    "status", s(v, "status"), "tenantId", i(v, "tenantId", 0), "url", s(v, "url"), "userId", s(l, "userId"),
                    "userName", s(l, "userName"), "videoId", s(v, "fileId"), "videoSourceId", s(v, "id")));
        }
        return ok(pageNo(list, r.num("currentPage", 1), r.num("pageSize", 10)));
    }

    private MockResponse delete(Req r) {
        JsonObject me = api.me(r);
        JsonObject v = video(r);
        if (v == null) return fail("视频不存在或已删除");
        if (!s(v, "uploader").equals(s(me, "doctorId"))) return fail("只能删除自己的视频");
        v.addProperty("isDelete", 1);
        return ok(obj("beingReadMessageNum", 0));
    }

    private MockResponse uploadBefore(Req r) {
        JsonObject me = api.me(r);
        if (r.str("mark").isEmpty()) return fail("请填写视频标题");
        JsonObject v = r.json().deepCopy();
        if (s(v, "name").isEmpty()) v.addProperty("name", r.str("mark"));
        String id = db.nextId("v");
        v.addProperty("id", id);
        if (s(v, "fileId").isEmpty()) v.addProperty("fileId", "file-" + id);
        // the video and its cover go up to the video cloud (TXUGCPublish); the record names them there
        if (s(v, "coverUrl").startsWith("/")) v.addProperty("coverUrl", "http://" + r.host + "/files/cover_" + id + ".png");
        if (s(v, "url").isEmpty()) v.addProperty("url", "http://" + r.host + "/files/video_" + id + ".mp4");
        v.addProperty("uploader", s(me, "doctorId"));
        v.addProperty("uploaderName", s(me, "displayName"));
        v.addProperty("status", Boolean.parseBoolean(api.config(api.tenant(r), "VIDEO_CHECK")) ? "0" : "1");
        v.addProperty("isDelete", 0);
        v.addProperty("awesomeCount", 0);
        v.addProperty("forwardCount", 0);
        v.addProperty("viewCount", 0);
        v.addProperty("tenantId", api.tenant(r));
        v.addProperty("createTime", now());
        db.list("videos").add(v);
        return ok(obj("signature", "ugcsig-" + id));
    }

    private MockResponse authorList(Req r) {
        String authorId = r.str("authorId").isEmpty() ? s(api.me(r), "doctorId") : r.str("authorId");
        String status = r.str("status");
        List<JsonObject> list = newest(db.where("videos", v -> s(v, "uploader").equals(authorId) && i(v, "isDelete", 0) == 0
                && (status.isEmpty() || s(v, "status").equals(status))), "createTime");
        return ok(pageNo(list, r.num("currentPage", 1), r.num("pageSize", 10)));
    }

    private MockResponse currentLive(Req r) {
        String doctorId = r.str("doctorId").isEmpty() ? s(api.me(r), "doctorId") : r.str("doctorId");
        for (JsonObject live : newest(db.where("lives", o -> s(o, "doctorId").equals(doctorId) && !s(o, "state").equals("ended")), "startTime")) {
            // the live room's IM group opens as the doctor gets ready: the chat overlay joins it on air
            JsonObject doctor = db.one("accounts", "doctorId", doctorId);
            LocalIMServer.get().createGroup(room(live), s(live, "liveTitle"), s(doctor, "docAccountId"), ImBridge.ADMIN);
            return ok(out(live));
        }
        return fail("暂无直播安排");
    }

    private MockResponse liveRecords(Req r) {
        String doctorId = r.str("doctorId").isEmpty() ? s(api.me(r), "doctorId") : r.str("doctorId");
        List<JsonObject> list = newest(db.where("lives", o -> s(o, "doctorId").equals(doctorId) && s(o, "state").equals("ended")), "startTime");
        return ok(pageNo(list, r.num("currentPage", 1), r.num("pageSize", 10)));
    }

    /** The live room's id, which is also its IM group's id. */
    private static String room(JsonObject live) {
        return s(live.getAsJsonObject("liveRoom"), "roomId");
    }

    /** Starts (scheduled -> live) or ends (live -> ended) the doctor's live. */
    private MockResponse liveState(Req r, String to) {
        JsonObject me = api.me(r);
        JsonObject live = db.one("lives", "id", r.q("id"));
        if (live == null) return fail("直播不存在");
        if (!s(live, "doctorId").equals(s(me, "doctorId"))) return fail("这不是您的直播");
        String from = to.equals("live") ? "scheduled" : "live";
        if (!s(live, "state").equals(from)) return fail(to.equals("live") ? "直播已开始或已结束" : "直播未在进行中");
        live.addProperty("state", to);
        if (to.equals("live")) {
            live.addProperty("actualTime", now());
        } else {
            live.addProperty("endTime", now());
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long start = f.parse(s(live, "actualTime")).getTime();
                live.addProperty("liveTimeSecond", (System.currentTimeMillis() - start) / 1000);
            } catch (ParseException e) {
                live.addProperty("liveTimeSecond", 0);
            }
            live.addProperty("whetherPlayBacked", 1);
            live.addProperty("playbackUrl", "http://" + r.host + "/files/playback_" + s(live, "id") + ".mp4");
            live.getAsJsonArray("playbackList").add(obj("id", db.nextId("pb"), "streamName", s(live, "streamName"),
                    "startTime", s(live, "actualTime"), "endTime", s(live, "endTime"), "createTime", now(),
                    "playbackUrl", s(live, "playbackUrl"), "videoFaceUrl", s(live, "videoFaceUrl"), "liveModel", s(live, "liveModel"), "isDelete", 0));
            // viewers: who joined the live room's group; chat: what they wrote there
            List<TIMGroupMemberInfo> members = LocalIMServer.get().groupMembers(room(live));
            int viewers = 0;
            int chats = 0;
            if (members != null) {
                for (TIMGroupMemberInfo m : members) {
                    if (!m.getUser().equals(s(me, "docAccountId")) && !m.getUser().equals(ImBridge.ADMIN)) viewers++;
                }
                for (TIMMessage m : LocalIMServer.get().history(s(me, "docAccountId"), TIMConversationType.Group, room(live))) {
                    if (!m.getSender().equals(s(me, "docAccountId")) && !m.getSender().equals(ImBridge.ADMIN)) chats++;
                }
            }
            live.addProperty("numberOfAudience", viewers);
            live.addProperty("watchNum", i(live, "watchNum", 0) + viewers);
            live.addProperty("chatNum", i(live, "chatNum", 0) + chats);
        }
        return ok(new JsonObject());
    }
}
