package standin;

import static standin.Store.i;
import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMConversationType;

/**
 * What the doctor platform's server does in the IM service (the in-process
 * {@link LocalIMServer}, the IM SDK stand-in's service): a login registers the doctor's IM account
 * with the user sig the login hands out, and makes the IM groups of the doctor's consultations
 * (group id = order number, named after the patient, members doctor, patient and the platform's
 * "admin"), each open one starting with the patient's question card; a waiting consultation is
 * also announced to the doctor by "admin". A consultation's status change, a new order, a session
 * and a recommended product become IM groups and messages the same way. Everything comes from the
 * stand-in's data; the chat itself is what the two sides send.
 */
final class ImBridge {

    static final String ADMIN = "admin";
    private final Store db;

    ImBridge(Store db) {
        this.db = db;
    }

    static String sig(String imId) {
        return "imsig-" + imId;
    }

    /** The IM account of a patient: the member id, for a patient id or a member id. */
    String member(String patientOrMemberId) {
        JsonObject p = patient(patientOrMemberId);
        return p == null ? patientOrMemberId : s(p, "memberId");
    }

    private JsonObject patient(String patientOrMemberId) {
        JsonObject p = db.one("patients", "patientId", patientOrMemberId);
        return p != null ? p : db.one("patients", "memberId", patientOrMemberId);
    }

    /** A doctor logs in: the account with its sig, and the IM groups and reminders of its consultations and teams. */
    void login(JsonObject account) {
        LocalIMServer im = LocalIMServer.get();
        String id = s(account, "docAccountId");
        im.registerUser(id, sig(id), s(account, "displayName"), s(account, "photo"));
        im.setProfile(ADMIN, "系统消息", "");
        for (JsonObject o : db.where("orders", x -> s(x, "doctorId").equals(s(account, "doctorId")))) {
            order(o);
        }
        for (JsonObject t : db.where("teams", x -> s(x, "doctorId").equals(s(account, "doctorId")))) {
            JsonObject p = patient(s(t, "patientId"));
            if (p != null) {
                profile(p);
                im.createGroup(s(t, "groupId"), s(t, "name"), id, s(p, "memberId"), ADMIN);
            }
        }
    }

    /** A consultation's group; an open one (waiting or in progress) starts with the patient's question. */
    void order(JsonObject o) {
        LocalIMServer im = LocalIMServer.get();
        JsonObject doctor = db.one("accounts", "doctorId", s(o, "doctorId"));
        JsonObject p = patient(s(o, "patientId"));
        if (doctor == null || p == null) return;
        String group = s(o, "orderNo");
        String member = s(p, "memberId");
        profile(p);
        im.createGroup(group, s(p, "name"), s(doctor, "docAccountId"), member, ADMIN);
        int status = i(o, "status", 0);
        if ((status == 1 || status == 4) && im.history(member, TIMConversationType.Group, group).isEmpty()) {
            im.sendCustom(member, TIMConversationType.Group, group, Store.GSON.toJson(question(o, p)), null, null);
            if (status == 1) remind(o, p, s(doctor, "docAccountId"));
        }
    }

    /** TW_QUESTION: the patient's question with its pictures and the patient's record. */
    private JsonObject question(JsonObject o, JsonObject p) {
        JsonObject patientInfo = obj("birthday", s(p, "birthday"), "name", s(p, "name"), "sex", s(p, "sex"),
                "age", s(p, "age"), "idNo", s(p, "idNo"), "mobile", s(p, "mobile"), "ageShowText", s(p, "ageShowText"));
        return obj("show", 1, "type", "TW_QUESTION", "content", obj("id", s(o, "orderNo"), "type", "TW_QUESTION",
                "info", obj("images", s(o, "images"), "patientInfo", patientInfo, "question", s(o, "question"))));
    }

    /** TW_WAIT_FOR_ACCEPT from "admin" to the doctor: a consultation waits (tapping it opens the room, or switches tenant). */
    private void remind(JsonObject o, JsonObject p, String doctorImId) {
        JsonObject t = db.one("tenants", "tenantId", s(o, "tenantId"));
        JsonObject info = obj("doctor", "患者" + s(p, "name") + "发起了图文问诊，请及时接诊", "tenantName", s(t, "tenantName"),
                "tenantId", s(o, "tenantId"), "roomId", s(o, "orderNo"), "patientName", s(p, "name"), "patientId", s(p, "patientId"));
        LocalIMServer.get().sendCustom(ADMIN, TIMConversationType.C2C, doctorImId,
                Store.GSON.toJson(obj("show", 1, "type", "TW_WAIT_FOR_ACCEPT", "content", obj("info", info))), null, null);
    }

    /** TW_STATUS_CHANGED from "admin" into the consultation's group after accept, refuse or finish. */
    void status(JsonObject o, int status) {
        order(o);
        String text = status == 4 ? "医生已接诊" : status == 2 ? "医生已拒绝接诊，费用将原路退回" : "本次问诊已结束";
        JsonObject content = obj("status", status, "info", obj("doctor", text, "user", text, "tenantId", s(o, "tenantId"), "tenantName", ""));
        LocalIMServer.get().sendCustom(ADMIN, TIMConversationType.Group, s(o, "orderNo"),
                Store.GSON.toJson(obj("show", 1, "type", "TW_STATUS_CHANGED", "content", content)), null, null);
    }

    /** A session (createLiveSession): the group with the request's doctors and members. */
    void session(String groupId, JsonObject request) {
        LocalIMServer im = LocalIMServer.get();
        String name = "";
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String list : new String[]{"doctors", "members"}) {
            JsonElement e = request.get(list);
            if (e == null || !e.isJsonArray()) continue;
            for (JsonElement x : (JsonArray) e) {
                JsonObject m = x.getAsJsonObject();
                String id = s(m, "doctors".equals(list) ? "doctorId" : "memberId");
                if (id.isEmpty()) continue;
                if ("members".equals(list)) {
                    JsonObject p = patient(id);
                    if (p != null) profile(p);
                    id = member(id);
                    if (name.isEmpty()) name = p != null ? s(p, "name") : s(m, "nick");
                }
                ids.add(id);
            }
        }
        ids.add(ADMIN);
        im.createGroup(groupId, name.isEmpty() ? null : name, ids.toArray(new String[0]));
    }

    /** GOODS: the product card the doctor recommends, sent into the chat in the doctor's name. */
    void goods(String doctorImId, String groupId, JsonObject product, String count, String description) {
        JsonObject content = obj("goodsId", s(product, "id"), "count", count, "icon", s(product, "picture"),
                "description", description, "goodsName", s(product, "name"),
                "price", Double.parseDouble("0" + s(product, "minimumPrice"))); // in hundredths, as the mall lists it
        LocalIMServer.get().postCustom(doctorImId, TIMConversationType.Group, groupId,
                Store.GSON.toJson(obj("show", 1, "type", "GOODS", "content", content)));
    }

    private void profile(JsonObject p) {
        LocalIMServer.get().registerUser(s(p, "memberId"), sig(s(p, "memberId")), s(p, "name"), s(p, "headImg"));
    }
}
