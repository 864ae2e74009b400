/*
 * Each route is bound in the constructor to a handler that reads and changes the shared Store in
 * place, while SMS codes, login tokens and mall tokens live only in this object's maps and are
 * lost with it. Handlers that need a login call me(), which throws Stop with a 401 answer when the
 * x-access-token header maps to no account. Calls therefore depend on their order: a code must be
 * sent before code login, mobile check or registration uses it; a password or code login must
 * issue a token before most doctor routes answer; and the mall's defaultToken must be fetched
 * before any mall route that calls mallUser.
 */
package standin;

import static standin.Store.arr;
import static standin.Store.contains;
import static standin.Store.has;
import static standin.Store.i;
import static standin.Store.now;
import static standin.Store.obj;
import static standin.Store.out;
import static standin.Store.page;
import static standin.Store.pageNo;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import standin.Server.Req;
import standin.Server.Stop;

/**
 * Stand-in for the doctor platform's HTTP API: tenant directory, global key/value
 * config, titan-sso, the titan-doctor BFF (account, certification, files, push, profile,
 * invitations, IM sessions, consultations, visits, prices, pre-consultation, video and live),
 * titan-cms, titan-mall and thc-platform-core. Answers are {code, errmsg, data}; a refusal is code -1
 * with a message; a call that needs a login and has no valid x-access-token gets HTTP 401.
 */
final class DoctorApi {

    private static final String TD = "/api-ih/titan-doctor/";
    private final Server server;
    private final Store db;
    /** phone -> the last SMS code sent to it. */
    final Map<String, String> codes = new HashMap<>();
    /** x-access-token -> docAccountId. */
    private final Map<String, String> sessions = new HashMap<>();
    /** mall token -> docAccountId. */
    private final Map<String, String> mallTokens = new HashMap<>();
    /** The platform's side of the IM service. */
    private final ImBridge im;

    DoctorApi(Server server) {
        this.server = server;
        this.db = server.store;
        this.im = new ImBridge(db);
        Server s = server;
        // platform level: tenant directory and key/value config
        s.route("POST /api/global-platform/internal/tenant/listTenantInfoByName", this::tenantsByName);
        s.route("GET /api/global-platform/internal/tenant/getTenantInfoById", this::tenantById);
        s.route("GET /api-ih/getGlobalKeyValueInfo", r -> ok(obj("key", r.q("key"), "value", config(r.str("tenantId").isEmpty() ? tenant(r) : r.str("tenantId"), r.q("key")))));
        s.route("GET " + TD + "getGlobalKeyValueInfo", r -> ok(obj("key", r.q("key"), "value", config(tenant(r), r.q("key")))));
        // titan-sso
        s.route("POST /api-ih/titan-sso/doctor/v1.1/login", this::loginPassword);
        s.route("POST /api-ih/titan-sso/doctor/v2.0/login", this::loginCode);
        s.route("POST /api-ih/titan-sso/doctor/v1.0/logout", r -> {
            sessions.remove(r.header("x-access-token"));
            return ok("退出成功");
        });
        s.route("POST /api-ih/titan-sso/doctor/v2.0/changeTenant", this::changeTenant);
        // account, registration, password
        s.route("POST " + TD + "v1.0/message/sendToDoctor", this::sendCode);
        s.route("POST " + TD + "docAccount/v1.1/checkDocAccountMobile", this::checkMobile);
        s.route("POST " + TD + "docAccount/v1.1/resetDocAccountPwd", this::resetPassword);
        s.route("POST " + TD + "docAccount/v1.1/createAccountCheckCode", this::checkRegisterCode);
        s.route("POST " + TD + "docAccount/v1.1/createAccount", this::register);
        s.route("POST " + TD + "cms/v1.1/getDoctorAgreementMaterialConfig", r -> ok(out(db.at("logo"))));
        s.route("GET " + TD + "getFileUrl", r -> ok("http://" + r.host + "/files/"));
        s.route("POST " + TD + "base/fs/multiUpload", this::upload);
        s.route("GET " + TD + "cms/v1.1/getIHAllow", r -> ok(obj("configValue", config(tenant(r), "IH_ALLOW"))));
        // certification
        s.route("POST " + TD + "docAccount/v1.1/applyCertDoctor", this::applyCert);
        s.route("POST " + TD + "docAccount/v1.1/getDocAccountByApp", this::certFiles);
        s.route("POST " + TD + "docAccount/v1.1/getCertDoctorByApp", r -> ok(pageNo(certs(me(r)), r.num("offset", 1), r.num("pagesize", 10))));
        // push
        s.route("POST " + TD + "doctor/registerPush", r -> push(r, true));
        s.route("POST " + TD + "doctor/removePush", r -> push(r, false));
        // profile, tenants, settings, invitations
        s.route("POST " + TD + "docAccount/v1.1/searchDocAccountTenants", this::accountTenants);
        s.route("POST " + TD + "platformCore/v1.1/staffRecord/getStaffRecordVoInfoForService", this::staffByIds);
        s.route("POST /api-ih/titan-cms/platformCore/staffRecord/findStaffListAndAccountByIds", this::staffByIds);
        s.route("POST /api-ih/titan-cms/platformCore/v1.1/out/staff/getStaffListByCondition",
                r -> ok(out(arr(db.where("staff", o -> s(o, "tenantId").equals(tenant(r)))))));
        s.route("POST " + TD + "doctorMySet/queryDoctorMySet", r -> ok(out(mySet(me(r), tenant(r)))));
        s.route("POST " + TD + "doctorMySet/saveDoctorMySet", this::saveMySet);
        s.route("POST " + TD + "docAccount/v1.1/getDocInvitationDoc", this::invitation);
        s.route("POST " + TD + "docAccount/v1.1/getDocInvitationDocHis", this::invitedDoctors);
        s.route("POST " + TD + "doctorInvite/list", r -> {
            String doctorId = s(me(r), "doctorId");
            return ok(pageNo(newest(db.where("invitedPatients", o -> s(o, "doctorId").equals(doctorId)), "createTime"),
                    r.num("currentPage", 1), r.num("pageSize", 10)));
        });
        s.route("GET " + TD + "doctorInvite/getPublicQrCodeUrl", r -> ok("http://" + r.host + "/files/qr_" + s(me(r), "doctorId") + ".png"));
        // IM sessions and video calls
        s.route("POST " + TD + "doctor/createLiveSession", this::createLiveSession);
        s.route("POST " + TD + "doctor/sendToMember", r -> required(r, "patientId") ? ok("发送成功") : fail("缺少患者"));
        s.route("POST " + TD + "doctor/checkTalk", r -> ok(obj("reject", openOrders(me(r), r.str("patientId")).isEmpty())));
        s.route("POST " + TD + "doctor/sendRemindPatientMsg", r -> required(r, "groupId") ? ok("已提醒") : fail("缺少会话"));
        s.route("GET " + TD + "doctor/getGroupMember2/*", this::groupMembers);
        s.route("GET " + TD + "cms/team/getTeamIdByGroupId", r -> {
            JsonObject team = db.one("teams", "groupId", r.q("id"));
            return team == null ? fail("未找到该团队") : ok(out(team));
        });
        s.route("POST " + TD + "doctor/changeLiveState", this::changeLiveState);
        s.route("POST " + TD + "home/v1.1/pendingPatients", this::pendingPatients);
        // consultations
        s.route("POST " + TD + "counsel/v1.1/reject", r -> transition(r, 1, 2, "refundTime", "该问诊已不能拒绝"));
        s.route("POST " + TD + "counsel/v1.1/accept", r -> transition(r, 1, 4, "answerTime", "该问诊已不能接诊"));
        s.route("POST " + TD + "counsel/v1.1/finish", r -> transition(r, 4, 5, "finishTime", "该问诊不在进行中，无法结束"));
        s.route("GET " + TD + "counsel/v1.1/counselDetail/*", r -> {
            JsonObject o = order(r.tail);
            return o == null ? fail("问诊订单不存在") : ok(orderOut(o));
        });
        s.route("POST " + TD + "counsel/v1.1/orderPageByDoc", r -> ok(orderPage(r, false)));
        s.route("POST " + TD + "counsel/v1.1/orderPageByDocAndPatient", r -> ok(orderPage(r, false)));
        s.route("POST " + TD + "counsel/v1.1/getGraphicInquiriesList", r -> ok(orderPage(r, false)));
        s.route("POST " + TD + "counsel/v1.1/getPatientListByDoc", r -> ok(orderPage(r, true)));
        s.route("POST " + TD + "counsel/v1.1/createByDoc", this::createOrder);
        // visits, registrations, diagnoses, search
        s.route("POST " + TD + "queue/v1.0/doctor/triage/getUnVisitPatient", r -> {
            String doctorId = r.str("doctorId").isEmpty() ? s(me(r), "doctorId") : r.str("doctorId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject reg : db.where("registrations", o -> s(o, "doctorId").equals(doctorId) && i(o, "serviceType", 0) == 2 && i(o, "isVisit", 0) == 0)) {
                list.add(card(reg));
            }
            return ok(page(list, r.num("offset", 0), r.num("pagesize", 10)));
        });
        s.route("POST " + TD + "queue/v1.0/doctor/triage/getVisitRecordByVisitNumbers", r -> ok(byVisitNumbers(r, false)));
        s.route("POST " + TD + "queue/v1.0/doctor/triage/getUnVisitByVisitNumbers", r -> ok(byVisitNumbers(r, true)));
        s.route("POST " + TD + "queue/v1.0/doctor/triage/getPatientVisitRecord", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject reg : db.where("registrations", o -> s(o, "patientId").equals(r.str("patientId")))) {
                list.add(obj("doctorId", s(reg, "doctorId"), "doctorName", s(reg, "doctorName"), "id", s(reg, "visitNumber"),
                        "orgId", s(reg, "orgId"), "orgName", s(reg, "orgName"), "tenantDeptId", s(reg, "deptId"),
                        "tenantDeptName", s(reg, "deptName"), "visitNumber", s(reg, "visitNumber")));
            }
            return ok(page(list, r.num("offset", 0), r.num("pagesize", 10)));
        });
        s.route("POST " + TD + "arrange/v1.0/appt/registration/queryListPerDayByDoctor", this::registrationsOfDay);
        s.route("POST " + TD + "arrange/v1.0/appointment/getByVisitNumber", r -> visitOrgInfo(r.str("visitNumber"), ""));
        s.route("POST /api-ih/titan-api/v1.0/appt/registration/queryByPatientsList", r -> visitOrgInfo("", r.str("patientId")));
        s.route("POST " + TD + "medicalRecord/v1.0/doctor/medicalRecord/getByCodeAndVisitId", r -> {
            List<JsonObject> d = diagnoses(r.str("visitNumber"));
            return d.isEmpty() ? fail("暂无病历") : ok(obj("chiefComplaint", s(d.get(0), "chiefComplaint"),
                    "formTemplateId", "form-1", "medicalRecordId", "mr-" + r.str("visitNumber"), "type", 1));
        });
        s.route("POST " + TD + "v1.1/queryMainDiagnoses", r -> {
            List<String> numbers = r.list("visitNumbers");
            return ok(out(arr(db.where("diagnoses", o -> numbers.contains(s(o, "visitNumber"))))));
        });
        s.route("POST " + TD + "c-union/v1.0/union/doctor/member/searchFuzzyTitan", this::searchPatients);
        s.route("GET " + TD + "c-union/v1.0/union/doctor/patient/getLessById", r -> {
            JsonObject p = db.one("patients", "patientId", r.q("id"));
            return p == null ? fail("患者不存在") : ok(out(p));
        });
        s.route("POST " + TD + "market/v4.1/scheduledtask/instance/search", r -> ok(pageNo(db.where("tasks",
                o -> s(o, "executorId").equals(r.str("executorId")) && s(o, "status").equals(r.str("status"))),
                r.num("currentPage", 1), r.num("pageSize", 10))));
        // cms: goods, prices, pre-consultation, survey, follow-up
        s.route("GET " + TD + "cms/v1.1/getGoodsAllow", r -> ok(config(tenant(r), "GOODS_ALLOW")));
        s.route("GET " + TD + "cms/v1.1/getServiceItem", this::price);
        s.route("POST " + TD + "cms/v2.0/setDoctorByApp", r -> setPrice(r, false));
        s.route("POST " + TD + "cms/v2.0/setPatientByApp", r -> setPrice(r, true));
        s.route("POST " + TD + "cms/v1.1/recommendedProducts", r -> {
            JsonObject product = db.one("products", "id", r.str("goodsId"));
            if (product == null) return fail("商品不存在");
            if (r.str("groupId").isEmpty()) return fail("缺少会话");
            im.goods(s(me(r), "docAccountId"), r.str("groupId"), product, r.str("count"), r.str("description"));
            return ok("推荐成功");
        });
        s.route("POST " + TD + "cms/assisted/finishIm", r -> required(r, "groupId") ? ok("ok") : fail("缺少会话"));
        s.route("GET " + TD + "cms/v1.1/getPreConsultationAllow", r -> ok(config(tenant(r), "PRE_CONSULTATION_ALLOW")));
        s.route("GET " + TD + "cms/v1.1/getPreConsultationList", this::preConsultations);
        s.route("POST " + TD + "cms/v1.1/getPreConsultationDetail", r -> {
            JsonObject p = db.one("preConsultations", "id", r.str("id"));
            return p == null ? fail("问诊单不存在") : ok(out(p));
        });
        s.route("POST " + TD + "survey/v1.0/getAnswerNumBySurveyId", r -> ok(db.where("surveyAnswers",
                o -> s(o, "surveyId").equals(r.str("surveyId")) && s(o, "flag").equals(r.str("flag"))).size()));
        s.route("GET " + TD + "followUp/v1.0/getThcToken", r -> {
            JsonObject me = me(r);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("token", "thc-" + s(me, "docAccountId"));
            m.put("fullGroupDomainName", "http://" + s(tenantObj(tenant(r)), "fullGroupDomainName"));
            return ok(m);
        });
        new VideoApi(this, db).register(s);
        // titan-cms meeting account
        s.route("POST /api-ih/titan-cms/admin/v2.0/meeting", this::meetingAccount);
        // titan-mall
        s.route("GET /api-ih/titan-mall/doctor/shop/defaultToken", r -> {
            String token = "mall-" + s(me(r), "docAccountId");
            mallTokens.put(token, s(me(r), "docAccountId"));
            return ok(token);
        });
        s.route("POST /api-ih/titan-mall/doctor/spu/recommendList", r -> products(r, false));
        s.route("POST /api-ih/titan-mall/doctor/spu/list", r -> products(r, true));
        s.route("GET /api-ih/titan-mall/doctor/spu/getById", r -> {
            String owner = mallUser(r);
            JsonObject p = db.one("products", "id", r.q("id"));
            if (p == null) return fail("商品不存在");
            JsonObject o = (JsonObject) out(p);
            o.addProperty("isCollect", favourite(owner, r.q("id")) != null ? 1 : 0);
            return ok(o);
        });
        s.route("GET /api-ih/titan-mall/doctor/spu/collect", r -> collect(r, true));
        s.route("GET /api-ih/titan-mall/doctor/spu/cancelCollect", r -> collect(r, false));
        s.route("GET /api-ih/titan-mall/doctor/spu/checkIsCollectBySpuId", r ->
                ok(obj("id", r.q("id"), "isCollect", favourite(mallUser(r), r.q("id")) != null ? "1" : "0")));
        // thc-platform-core face check
        s.route("POST /api-ih/thc-platform-core/identity/willing", this::faceStart);
        s.route("GET /api-ih/thc-platform-core/identity/queryWillingStatus", this::faceStatus);
        // the web pages the app opens (NetConst.getBaseH5Url) and the face check's page
        s.route("GET /web/*", r -> html(WEB_PAGE));
        s.route("GET /web/face/*", this::facePage);
    }

    // ---- envelope, session, tenant ----

    static MockResponse ok(Object data) {
        return Server.json(200, obj("code", 0, "errmsg", "", "data", data == null ? JsonNull.INSTANCE : data));
    }

    static MockResponse fail(String message) {
        return Server.json(200, obj("code", -1, "errmsg", message, "data", JsonNull.INSTANCE));
    }

    /** The logged-in account of this request, else HTTP 401 (the app sends the user to log in). */
    JsonObject me(Req r) {
        JsonObject account = db.one("accounts", "docAccountId", sessions.get(r.header("x-access-token")));
        if (account == null) throw new Stop(Server.json(401, obj("code", 401, "errmsg", "登录已失效，请重新登录")));
        return account;
    }

    String tenant(Req r) {
        String t = r.header("x-tenant-id");
        return t.isEmpty() ? config("*", "DEFAULT_TENANT_ID") : t;
    }

    JsonObject tenantObj(String tenantId) {
        return db.one("tenants", "tenantId", tenantId);
    }

    /** A global key's value: the tenant's own entry, else the "*" entry, else "". */
    String config(String tenantId, String key) {
        JsonElement own = db.at("config." + tenantId + "." + key);
        JsonElement all = db.at("config.*." + key);
        JsonElement v = own != null ? own : all;
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static boolean required(Req r, String name) {
        return !r.str(name).isEmpty();
    }

    static List<JsonObject> newest(List<JsonObject> list, String timeField) {
        list.sort(Comparator.comparing((JsonObject o) -> s(o, timeField)).reversed());
        return list;
    }

    // ---- tenants and config ----

    private MockResponse tenantsByName(Req r) {
        String keyword = r.str("keyword", "tenantName", "name", "key");
        if (keyword.isEmpty()) keyword = r.anyMatching(".+");
        String k = keyword;
        JsonArray list = out(arr(db.where("tenants", o -> contains(s(o, "tenantName"), k)))).getAsJsonArray();
        return Server.json(200, obj("code", 0, "msg", "", "data", list));
    }

    private MockResponse tenantById(Req r) {
        JsonObject t = tenantObj(r.q("tenantId"));
        return Server.json(200, t == null ? obj("code", -1, "msg", "机构不存在", "data", JsonNull.INSTANCE)
                : obj("code", 0, "msg", "", "data", out(t)));
    }

    // ---- login, codes, registration ----

    private JsonObject account(String phoneOrId) {
        JsonObject a = db.one("accounts", "mobile", phoneOrId);
        return a != null ? a : db.one("accounts", "docAccountId", phoneOrId);
    }

    private MockResponse loginPassword(Req r) {
        JsonObject a = account(r.str("name", "mobile"));
        if (a == null || !s(a, "_password").equals(r.str("password"))) return fail("账号或密码错误");
        return session(r, a);
    }

    private MockResponse loginCode(Req r) {
        String phone = r.str("mobile", "name");
        String wrong = checkCode(phone, r.str("verifCode", "code"));
        if (wrong != null) return fail(wrong);
        JsonObject a = account(phone);
        if (a == null) return fail("该手机号未注册");
        codes.remove(phone);
        return session(r, a);
    }

    private MockResponse session(Req r, JsonObject a) {
        String tenantId = tenant(r);
        if (!has(a, "tenants", tenantId)) return fail("该账号未在" + s(tenantObj(tenantId), "tenantName") + "注册");
        String token = "tk-" + s(a, "docAccountId") + "-" + Long.toHexString(db.random.nextLong());
        sessions.put(token, s(a, "docAccountId"));
        im.login(a);
        JsonObject t = tenantObj(tenantId);
        return ok(obj("displayName", s(a, "displayName"), "docAccountId", s(a, "docAccountId"), "doctorId", s(a, "doctorId"),
                "imSig", ImBridge.sig(s(a, "docAccountId")), "liveSig", "livesig-" + s(a, "docAccountId"), "loginTime", now(),
                "tenantId", tenantId, "tenantName", s(t, "tenantName"), "token", token, "doctorType", s(a, "doctorType"),
                "baseUrl", "http://" + s(t, "defaultDomainName") + "/", "photo", s(a, "photo")));
    }

    private MockResponse changeTenant(Req r) {
        JsonObject a = me(r);
        String target = tenant(r);
        if (!has(a, "tenants", target)) return fail("您未在该机构执业");
        return ok(obj("displayName", s(a, "displayName"), "docAccountId", s(a, "docAccountId"), "doctorId", s(a, "doctorId"),
                "loginTime", now(), "tenantId", target, "tenantName", s(tenantObj(target), "tenantName"),
                "token", r.header("x-access-token")));
    }

    private static String phone(Req r) {
        String p = r.str("phone", "mobile", "telephone", "tel", "phoneNumber", "mobilePhone");
        return p.isEmpty() ? r.anyMatching("\\d{11}") : p;
    }

    /** Issues a code ("sends" it: printed to stdout). Register codes need a new phone, others a known one. */
    private MockResponse sendCode(Req r) {
        String phone = phone(r);
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        String type = r.str("type", "codeType", "smsType", "businessType");
        boolean known = account(phone) != null;
        if (type.equals("2") && known) return fail("该手机号已注册");
        if ((type.equals("3") || type.equals("5")) && !known) return fail("该手机号未注册");
        String code = db.code();
        codes.put(phone, code);
        System.out.println("[standin] SMS to " + phone + ": verification code " + code);
        return ok(obj("mobile", phone, "type", type));
    }

    private String checkCode(String phone, String code) {
        String sent = codes.get(phone);
        if (sent == null) return "请先获取验证码";
        return sent.equals(code) ? null : "验证码错误";
    }

    private MockResponse checkMobile(Req r) {
        String phone = phone(r);
        String wrong = checkCode(phone, r.str("code", "verifCode", "verifyCode"));
        if (wrong != null) return fail(wrong);
        JsonObject a = account(phone);
        if (a == null) return fail("该手机号未注册");
        codes.remove(phone);
        return ok(s(a, "docAccountId"));
    }

    private MockResponse resetPassword(Req r) {
        JsonObject a = db.one("accounts", "docAccountId", r.str("docAccountId"));
        if (a == null || !s(a, "mobile").equals(r.str("mobile"))) return fail("账号不存在");
        if (r.str("password").length() < 6) return fail("密码至少6位");
        a.addProperty("_password", r.str("password"));
        return ok("密码修改成功");
    }

    private MockResponse checkRegisterCode(Req r) {
        String phone = phone(r);
        if (account(phone) != null) return fail("该手机号已注册");
        String wrong = checkCode(phone, r.str("code", "verifCode", "verifyCode"));
        return wrong != null ? fail(wrong) : ok("验证成功");
    }

    private MockResponse register(Req r) {
        String phone = r.str("mobile", "phone");
        if (account(phone) != null) return fail("该手机号已注册");
        String wrong = checkCode(phone, r.str("verifCode", "code"));
        if (wrong != null) return fail(wrong);
        if (r.str("passport", "password").length() < 6) return fail("密码至少6位");
        JsonObject inviter = r.str("inviteCode").isEmpty() ? null : db.one("accounts", "inviteCode", r.str("inviteCode"));
        if (!r.str("inviteCode").isEmpty() && inviter == null) return fail("邀请码无效");
        codes.remove(phone);
        String id = db.nextId("a");
        while (account(id) != null) id = db.nextId("a"); // not an id the data file already gives
        String doctorId = db.nextId("d");
        while (db.one("staff", "id", doctorId) != null) doctorId = db.nextId("d");
        String name = "医生" + phone.substring(7);
        JsonArray tenants = new JsonArray();
        tenants.add(tenant(r));
        db.list("accounts").add(obj("docAccountId", id, "doctorId", doctorId, "mobile", phone, "_password", r.str("passport", "password"),
                "displayName", name, "photo", "", "doctorType", "1", "tenants", tenants, "cerStatus", 1,
                "inviteCode", "INV" + id.substring(1), "invitedBy", inviter == null ? "" : s(inviter, "docAccountId"),
                "createTime", now(), "pushIds", new JsonArray()));
        db.list("staff").add(obj("id", doctorId, "orgId", s(tenantObj(tenant(r)), "orgId"), "tenantId", tenant(r), "name", name,
                "nickName", name, "mobile", phone, "sex", 1, "photo", "", "infoPhoto", "", "infoText", "", "infoRemark", "",
                "skillsTitle2Name", "", "staffRecordRelations", new JsonArray()));
        return ok(id);
    }

    // ---- files, certification, push ----

    /** Stores the first part of a multipart upload and answers its file id. */
    private MockResponse upload(Req r) {
        me(r);
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.header("Content-Type"));
        if (!b.find()) return fail("请选择文件");
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split("--" + Pattern.quote(b.group(1)));
        for (String part : parts) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("filename=")) continue;
            Matcher n = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            String fileName = n.find() ? n.group(1) : "file";
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png";
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String fileId = db.nextId("f") + ext;
            server.files.put(fileId, content.getBytes(StandardCharsets.ISO_8859_1));
            return ok(obj("fileId", fileId, "fileName", fileName, "fileUrl", "http://" + r.host + "/files/" + fileId,
                    "fileSize", content.length()));
        }
        return fail("请选择文件");
    }

    private List<JsonObject> certs(JsonObject account) {
        return newest(db.where("certifications", o -> s(o, "docAccountId").equals(s(account, "docAccountId"))), "createTime");
    }

    private MockResponse applyCert(Req r) {
        JsonObject a = me(r);
        if (r.str("name").isEmpty()) return fail("请填写真实姓名");
        if (!r.str("idCard").matches("\\d{17}[\\dXx]|\\d{15}")) return fail("身份证号格式不正确");
        JsonObject c = obj("id", db.nextId("c"), "docAccountId", s(a, "docAccountId"), "status", 2, "refusedReason", "",
                "createTime", now());
        for (String f : new String[]{"name", "idCard", "introduce", "avatarPic"}) c.addProperty(f, r.str(f));
        for (String f : new String[]{"idCardFile", "certFile", "pracFile", "breastpieceFile"}) {
            JsonArray items = new JsonArray();
            for (String fileId : r.list(f)) items.add(obj("value", fileId));
            c.add(f, items);
        }
        db.list("certifications").add(c);
        a.addProperty("cerStatus", 2);
        a.addProperty("displayName", r.str("name"));
        if (!r.str("avatarPic").isEmpty()) a.addProperty("photo", r.str("avatarPic"));
        return ok("提交成功，请等待审核");
    }

    private MockResponse certFiles(Req r) {
        JsonObject a = me(r);
        List<JsonObject> list = certs(a);
        if (!list.isEmpty()) return ok(out(list.get(0)));
        return ok(obj("name", s(a, "displayName"), "avatarPic", s(a, "photo"), "idCard", "", "introduce", "",
                "idCardFile", new JsonArray(), "certFile", new JsonArray(), "pracFile", new JsonArray(),
                "breastpieceFile", new JsonArray(), "refusedReason", "", "status", i(a, "cerStatus", 1)));
    }

    /**
     * Registering needs the login; removing does not (the app logs out first, then removes): the
     * client id is taken off whichever account holds it.
     */
    private MockResponse push(Req r, boolean add) {
        String clientId = r.str("clientId", "cid", "pushId", "deviceToken", "clientid");
        if (clientId.isEmpty()) clientId = r.anyMatching(".{3,}");
        if (clientId.isEmpty()) return fail("缺少推送标识");
        if (!add) {
            for (JsonObject holder : db.all("accounts")) {
                if (holder.has("pushIds")) holder.getAsJsonArray("pushIds").remove(new JsonPrimitive(clientId));
            }
            return ok("已移除");
        }
        JsonObject a = me(r);
        JsonArray ids = a.has("pushIds") ? a.getAsJsonArray("pushIds") : new JsonArray();
        ids.remove(new JsonPrimitive(clientId));
        ids.add(clientId);
        a.add("pushIds", ids);
        return ok("注册成功");
    }

    // ---- profile, settings, invitations ----

    private MockResponse accountTenants(Req r) {
        JsonObject a = me(r);
        String tenantId = r.str("tenantId").isEmpty() ? tenant(r) : r.str("tenantId");
        JsonObject t = tenantObj(tenantId);
        JsonArray list = new JsonArray();
        // the licensed-hospital list shows each entry's groupName: the hospital's own name
        for (JsonElement id : a.getAsJsonArray("tenants")) {
            JsonObject x = tenantObj(id.getAsString());
            list.add(obj("groupDomainName", s(x, "groupDomainName"), "tenantPoolDomainName", s(x, "defaultDomainName"),
                    "groupName", s(x, "tenantName"), "medicalInstitutionCode", s(x, "medicalInstitutionCode"), "tenantId", s(x, "tenantId")));
        }
        List<JsonObject> certs = certs(a);
        return ok(obj("applyCertId", certs.isEmpty() ? "" : s(certs.get(0), "id"), "cerStatus", i(a, "cerStatus", 1),
                "docAccountId", s(a, "docAccountId"), "doctorId", s(a, "doctorId"), "groupDomainName", s(t, "groupDomainName"),
                "fullGroupDomainName", s(t, "fullGroupDomainName"), "tenantId", tenantId, "tenantName", s(t, "tenantName"),
                "internetHospitalConfig", t != null && t.has("internetHospitalConfig") ? t.get("internetHospitalConfig") : new JsonObject(),
                "tenantList", list));
    }

    /** Staff records; cardNumber is the ID card number of the doctor's latest certification ("" without one). */
    private MockResponse staffByIds(Req r) {
        List<String> ids = r.list("idList");
        JsonArray list = new JsonArray();
        for (JsonObject o : db.where("staff", o -> ids.contains(s(o, "id")))) {
            JsonObject x = (JsonObject) out(o);
            JsonObject a = db.one("accounts", "doctorId", s(o, "id"));
            List<JsonObject> certs = a == null ? new ArrayList<>() : certs(a);
            x.addProperty("cardNumber", certs.isEmpty() ? "" : s(certs.get(0), "idCard"));
            list.add(x);
        }
        return ok(list);
    }

    private JsonObject mySet(JsonObject a, String tenantId) {
        for (JsonObject o : db.where("mySet", o -> s(o, "doctorId").equals(s(a, "doctorId")))) return o;
        return obj("id", "", "tenantId", tenantId, "doctorId", s(a, "doctorId"), "isHidden", "0");
    }

    private MockResponse saveMySet(Req r) {
        JsonObject a = me(r);
        String hidden = r.str("isHidden");
        if (!hidden.equals("0") && !hidden.equals("1")) return fail("参数错误");
        JsonObject set = mySet(a, tenant(r));
        if (s(set, "id").isEmpty()) {
            set.addProperty("id", db.nextId("set"));
            db.list("mySet").add(set);
        }
        set.addProperty("isHidden", hidden);
        return ok("保存成功");
    }

    private MockResponse invitation(Req r) {
        JsonObject a = me(r);
        JsonObject t = tenantObj(tenant(r));
        String domain = s(t, "defaultDomainName");
        return ok(obj("fullTenantDomainName", "http://" + domain, "tenantDomainName", domain,
                "invitationUrl", "http://" + domain + "/web/titan-doctor/#/register?inviteCode=" + s(a, "inviteCode"),
                "inviteCode", s(a, "inviteCode"), "tenantId", s(t, "tenantId"), "tenantName", s(t, "tenantName")));
    }

    private MockResponse invitedDoctors(Req r) {
        JsonObject a = me(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : newest(db.where("accounts", o -> s(o, "invitedBy").equals(s(a, "docAccountId"))), "createTime")) {
            JsonObject t = tenantObj(d.getAsJsonArray("tenants").get(0).getAsString());
            // a doctor's name comes with certification (cerStatus 5, or 4: certified, account closed since)
            list.add(obj("avatarPic", s(d, "photo"), "createTime", s(d, "createTime"), "docAccountId", s(d, "docAccountId"),
                    "mobile", s(d, "mobile"), "name", i(d, "cerStatus", 1) >= 4 ? s(d, "displayName") : "",
                    "tenantId", s(t, "tenantId"), "tenantName", s(t, "tenantName")));
        }
        return ok(page(list, r.num("offset", 0), r.num("pagesize", 10)));
    }

    // ---- IM sessions ----

    private MockResponse createLiveSession(Req r) {
        JsonObject a = me(r);
        int roomId = 10000 + db.list("liveSessions").size() + 1;
        // a session's own group is a tenant "F" group (chat room type 2); a consultation's call keeps its group
        String groupId = r.str("groupId").isEmpty() ? tenant(r) + "F_live" + roomId : r.str("groupId");
        String from = r.str("userID").isEmpty() ? s(a, "docAccountId") : r.str("userID");
        db.list("liveSessions").add(obj("roomID", roomId, "groupId", groupId, "fromAccount", from, "status", 0,
                "members", r.json().has("members") ? r.json().get("members") : new JsonArray(), "createTime", now()));
        im.session(groupId, r.json());
        return ok(obj("fromAccount", from, "groupId", groupId, "liveUserSig", "livesig-" + from,
                "privateMapEncrypt", "pm-" + roomId, "roomID", roomId));
    }

    private MockResponse changeLiveState(Req r) {
        me(r);
        JsonObject session = db.one("liveSessions", "roomID", r.str("roomId"));
        if (session == null) return fail("房间不存在");
        session.addProperty("status", r.num("status", 0));
        session.addProperty("resource", r.str("resource"));
        if (!session.has("states")) session.add("states", new JsonArray());
        session.getAsJsonArray("states").add(r.num("status", 0));
        return ok("ok");
    }

    /** The IM group's members (but the platform's "admin"): for a group the IM service has not made yet, the consultation's or team's doctor and patient. */
    private MockResponse groupMembers(Req r) {
        List<String> ids = new ArrayList<>();
        List<com.tencent.imsdk.TIMGroupMemberInfo> inGroup = com.tencent.imsdk.LocalIMServer.get().groupMembers(r.tail);
        if (inGroup != null) {
            for (com.tencent.imsdk.TIMGroupMemberInfo m : inGroup) if (!ImBridge.ADMIN.equals(m.getUser())) ids.add(m.getUser());
        } else {
            JsonObject o = order(r.tail);
            JsonObject team = db.one("teams", "groupId", r.tail);
            ids.add(s(db.one("accounts", "doctorId", o != null ? s(o, "doctorId") : s(team, "doctorId")), "docAccountId"));
            ids.add(im.member(o != null ? s(o, "patientId") : s(team, "patientId")));
        }
        Map<String, JsonObject> members = new LinkedHashMap<>();
        for (String id : ids) {
            JsonObject doctor = db.one("accounts", "docAccountId", id);
            JsonObject p = db.one("patients", "memberId", id);
            if (doctor != null) {
                members.put(id, obj("userId", id, "nick", s(doctor, "displayName"), "faceUrl", s(doctor, "photo"), "sig", ImBridge.sig(id),
                        "expiredTime", "", "imSig", ImBridge.sig(id), "imId", id, "userTypeEnum", "DOCTOR", "liveSig", "livesig-" + id));
            } else if (p != null) {
                members.put(id, obj("userId", id, "nick", s(p, "name"), "faceUrl", s(p, "headImg"), "sig", ImBridge.sig(id),
                        "expiredTime", "", "imSig", ImBridge.sig(id), "imId", id, "userTypeEnum", "MEMBER", "liveSig", ""));
            }
        }
        return ok(members);
    }

    // ---- consultations ----

    /** The order named by order number, IM group id, visit number or id. */
    JsonObject order(String key) {
        for (String f : new String[]{"orderNo", "groupId", "visitNumber", "id"}) {
            JsonObject o = db.one("orders", f, key);
            if (o != null) return o;
        }
        return null;
    }

    private List<JsonObject> openOrders(JsonObject a, String patientId) {
        return db.where("orders", o -> s(o, "doctorId").equals(s(a, "doctorId")) && s(o, "patientId").equals(patientId)
                && (i(o, "status", 0) == 1 || i(o, "status", 0) == 4));
    }

    JsonObject orderOut(JsonObject o) {
        JsonObject x = (JsonObject) out(o);
        // the cards' diagnosis: the names of the visit's diagnoses
        List<String> names = new ArrayList<>();
        for (JsonObject d : diagnoses(s(o, "visitNumber"))) names.add(s(d, "diseaseName"));
        x.addProperty("assertions", String.join("，", names));
        JsonObject p = db.one("patients", "patientId", s(o, "patientId"));
        if (p != null) {
            x.add("patientResp", obj("age", i(p, "age", 0), "birthday", s(p, "birthday"), "idNo", s(p, "idNo"),
                    "medicalNo", s(p, "medicalNo"), "mobile", s(p, "mobile"), "name", s(p, "name"), "sex", s(p, "sex"),
                    "socialIdNo", s(p, "socialIdNo"), "socialSecurityNo", s(p, "socialSecurityNo"), "ageShowText", s(p, "ageShowText")));
            x.addProperty("faceUrl", s(p, "headImg"));
        }
        return x;
    }

    private List<JsonObject> diagnoses(String visitNumber) {
        return db.where("diagnoses", d -> s(d, "visitNumber").equals(visitNumber));
    }

    private MockResponse transition(Req r, int from, int to, String timeField, String refusal) {
        JsonObject a = me(r);
        JsonObject o = order(r.str("orderNo"));
        if (o == null) return fail("问诊订单不存在");
        if (!s(o, "doctorId").equals(s(a, "doctorId"))) return fail("这不是您的问诊");
        if (i(o, "status", 0) != from) return fail(refusal);
        if (to == 5 && diagnoses(s(o, "visitNumber")).isEmpty()) {
            return fail("请先填写诊断");
        }
        o.addProperty("status", to);
        o.addProperty(timeField, now());
        im.status(o, to);
        return ok(to == 5 ? "问诊已结束" : "操作成功");
    }

    /** The doctor's orders filtered by status, patient and fuzzy name/phone, newest first, one page; or one row per patient. */
    private JsonObject orderPage(Req r, boolean perPatient) {
        JsonObject a = me(r);
        String doctorId = r.str("doctorId").isEmpty() ? s(a, "doctorId") : r.str("doctorId");
        List<String> status = r.list("status");
        String patientId = r.str("patientId");
        String fuzzy = r.str("fuzzyMatch");
        List<JsonObject> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        String tenantId = tenant(r); // a tenant's platform lists its own consultations
        for (JsonObject o : newest(db.where("orders", x -> s(x, "doctorId").equals(doctorId) && s(x, "tenantId").equals(tenantId)), "createTime")) {
            JsonObject p = db.one("patients", "patientId", s(o, "patientId"));
            if (!status.isEmpty() && !status.contains(String.valueOf(i(o, "status", 0)))) continue;
            if (!patientId.isEmpty() && !patientId.equals(s(o, "patientId"))) continue;
            if (!fuzzy.isEmpty() && !contains(s(p, "name"), fuzzy) && !contains(s(p, "mobile"), fuzzy)) continue;
            if (perPatient && seen.contains(s(o, "patientId"))) continue;
            seen.add(s(o, "patientId"));
            list.add(orderOut(o));
        }
        return pageNo(list, r.num("page", 1), r.num("size", 10));
    }

    private MockResponse createOrder(Req r) {
        JsonObject a = me(r);
        JsonObject p = db.one("patients", "patientId", r.str("patientId"));
        if (p == null) return fail("患者不存在");
        String orderNo = tenant(r) + "G" + db.nextId("T" + Store.today(0).replace("-", ""));
        String orgId = r.header("titan-org-id").isEmpty() ? r.str("orgId") : r.header("titan-org-id");
        JsonObject t = tenantObj(tenant(r));
        JsonObject o = obj("id", orderNo, "orderNo", orderNo, "groupId", orderNo, "doctorId", s(a, "doctorId"),
                "tenantId", tenant(r), "patientId", s(p, "patientId"), "status", 4, "price", 0, "question", r.str("question"),
                "images", r.str("images"), "serviceId", r.str("serviceId"), "serviceName", r.str("goodsName"),
                "serviceItem", r.str("goodsName"), "visitNumber", "V" + orderNo, "createTime", now(), "payTime", now(),
                "answerTime", now(), "finishTime", "", "refundTime", "", "labelName", "赠送",
                "info", obj("orgId", orgId, "orgName", s(t, "tenantName"), "doctorName", s(a, "displayName"),
                        "tenantId", tenant(r), "tenantName", s(t, "tenantName"), "itemName", r.str("goodsName")));
        db.list("orders").add(o);
        im.order(o);
        return ok(orderOut(o));
    }

    /** The doctor's consultations waiting to be taken (type 1), newest first, then today's video appointments. */
    private MockResponse pendingPatients(Req r) {
        JsonObject a = me(r);
        JsonArray list = new JsonArray();
        for (JsonObject o : newest(db.where("orders", x -> s(x, "doctorId").equals(s(a, "doctorId")) && i(x, "status", 0) == 1
                && s(x, "tenantId").equals(tenant(r))), "createTime")) {
            JsonObject p = db.one("patients", "patientId", s(o, "patientId"));
            list.add(obj("patientName", s(p, "name"), "orgName", s(o.getAsJsonObject("info"), "orgName"),
                    "orgId", s(o.getAsJsonObject("info"), "orgId"), "patientSex", s(p, "sex"), "patientAge", s(p, "age"),
                    "visitNumber", s(o, "visitNumber"), "date", s(o, "createTime"), "memberId", s(p, "memberId"),
                    "patientId", s(p, "patientId"), "type", 1, "orderNo", s(o, "orderNo"), "birthday", s(p, "birthday"),
                    "ageShowText", s(p, "ageShowText")));
        }
        // today's video appointments not yet seen (type 2: the doctor opens a video session)
        for (JsonObject reg : db.where("registrations", x -> s(x, "doctorId").equals(s(a, "doctorId")) && i(x, "serviceType", 0) == 2
                && i(x, "isVisit", 0) == 0 && s(x, "date").equals(Store.today(0)))) {
            JsonObject p = db.one("patients", "patientId", s(reg, "patientId"));
            list.add(obj("patientName", s(p, "name"), "orgName", s(reg, "orgName"), "orgId", s(reg, "orgId"),
                    "patientSex", s(p, "sex"), "patientAge", s(p, "age"), "visitNumber", s(reg, "visitNumber"),
                    "date", s(reg, "date") + " " + s(reg, "startTime"), "memberId", s(p, "memberId"), "patientId", s(p, "patientId"),
                    "type", 2, "orderNo", "", "birthday", s(p, "birthday"), "ageShowText", s(p, "ageShowText")));
        }
        return ok(list);
    }

    // ---- visits ----

    /** A registration as the visit card (CardInfo) the video-consult list shows. */
    private JsonObject card(JsonObject reg) {
        JsonObject p = db.one("patients", "patientId", s(reg, "patientId"));
        return obj("appointmentDate", s(reg, "date"), "appointmentStartTime", s(reg, "startTime"),
                "appointmentEndTime", s(reg, "endTime"), "doctorId", s(reg, "doctorId"), "doctorName", s(reg, "doctorName"),
                "id", s(reg, "visitNumber"), "address", s(p, "address"), "imgList", new JsonArray(), "memberId", s(p, "memberId"),
                "orgId", i(reg, "orgId", 0), "orgName", s(reg, "orgName"), "patientId", s(reg, "patientId"),
                "serviceId", s(reg, "serviceId"), "status", i(reg, "status", 0), "patientRemark", s(reg, "remark"),
                "tenantDeptId", s(reg, "deptId"), "tenantDeptName", s(reg, "deptName"), "visitNumber", s(reg, "visitNumber"),
                "visitTime", s(reg, "date") + " " + s(reg, "startTime"), "diseaseName", s(reg, "diseaseName"),
                "patientInfo", obj("address", s(p, "address"), "age", i(p, "age", 0), "avatarPic", s(p, "headImg"),
                        "birthday", s(p, "birthday"), "idNo", s(p, "idNo"), "medicalNo", s(p, "medicalNo"),
                        "mobile", s(p, "mobile"), "name", s(p, "name"), "sex", s(p, "sex"), "patientNumber", s(p, "patientNumber"),
                        "id", s(p, "patientId")));
    }

    /** A registration as the day-list row (with the patient's name, age and sex). */
    private JsonObject registrationRow(JsonObject reg) {
        JsonObject p = db.one("patients", "patientId", s(reg, "patientId"));
        JsonObject x = (JsonObject) out(reg);
        x.addProperty("patientName", s(p, "name"));
        x.addProperty("patientAge", s(p, "ageShowText"));
        x.addProperty("ageShowText", s(p, "ageShowText"));
        x.addProperty("patientSex", i(p, "sex", 0));
        x.addProperty("memberId", s(p, "memberId"));
        x.addProperty("organName", s(reg, "orgName"));
        return x;
    }

    private JsonArray byVisitNumbers(Req r, boolean asCards) {
        List<String> numbers = r.list("visitNumbers");
        JsonArray list = new JsonArray();
        for (JsonObject reg : db.where("registrations", o -> numbers.contains(s(o, "visitNumber")))) {
            if (asCards) {
                list.add(card(reg));
            } else {
                JsonObject row = registrationRow(reg);
                list.add(obj("appointmentDate", s(reg, "date"), "appointmentStartTime", s(reg, "startTime"),
                        "appointmentEndTime", s(reg, "endTime"), "tenantDeptName", s(reg, "deptName"), "status", i(reg, "status", 0),
                        "serviceType", i(reg, "serviceType", 1), "diseaseName", s(reg, "diseaseName"), "orgName", s(reg, "orgName"),
                        "patientAge", s(row, "patientAge"), "patientId", s(reg, "patientId"), "patientName", s(row, "patientName"),
                        "patientSex", i(row, "patientSex", 0), "visitNumber", s(reg, "visitNumber"), "treatmentTime", s(reg, "treatmentTime")));
            }
        }
        return list;
    }

    private MockResponse registrationsOfDay(Req r) {
        String doctorId = r.str("resourceId").isEmpty() ? s(me(r), "doctorId") : r.str("resourceId");
        JsonArray list = new JsonArray();
        List<JsonObject> day = db.where("registrations", o -> s(o, "doctorId").equals(doctorId) && s(o, "date").equals(r.str("date")));
        day.sort(Comparator.comparing(o -> s(o, "startTime")));
        for (JsonObject reg : day) list.add(registrationRow(reg));
        return ok(list);
    }

    private MockResponse visitOrgInfo(String visitNumber, String patientId) {
        JsonObject reg = visitNumber.isEmpty() ? db.one("registrations", "patientId", patientId) : db.one("registrations", "visitNumber", visitNumber);
        if (reg != null) {
            JsonObject p = db.one("patients", "patientId", s(reg, "patientId"));
            return ok(obj("apptType", s(reg, "serviceType"), "deptId", s(reg, "deptId"), "deptName", s(reg, "deptName"),
                    "organId", s(reg, "orgId"), "organName", s(reg, "orgName"), "patientId", s(reg, "patientId"), "patientName", s(p, "name")));
        }
        JsonObject o = visitNumber.isEmpty() ? null : order(visitNumber);
        if (o == null) return fail("未找到就诊记录");
        JsonObject info = o.getAsJsonObject("info");
        JsonObject p = db.one("patients", "patientId", s(o, "patientId"));
        return ok(obj("apptType", "3", "deptId", s(info, "departmentCode"), "deptName", s(info, "department"),
                "organId", s(info, "orgId"), "organName", s(info, "orgName"), "patientId", s(o, "patientId"), "patientName", s(p, "name")));
    }

    private MockResponse searchPatients(Req r) {
        String k = r.str("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : db.where("patients", o -> s(o, "tenantId").equals(tenant(r))
                && (contains(s(o, "name"), k) || contains(s(o, "mobile"), k) || contains(s(o, "idNo"), k)))) {
            list.add(obj("birthday", s(p, "birthday"), "idNo", s(p, "idNo"), "mobile", s(p, "mobile"), "name", s(p, "name"),
                    "patientId", s(p, "patientId"), "sex", s(p, "sex"), "patientNumber", s(p, "patientNumber")));
        }
        return ok(page(list, r.num("offset", 0), r.num("pagesize", 10)));
    }

    // ---- prices, pre-consultation ----

    private JsonObject priceOf(String doctorId, String patientId) {
        for (JsonObject o : db.where("prices", x -> s(x, "doctorId").equals(doctorId) && s(x, "patientId").equals(patientId))) return o;
        return null;
    }

    private MockResponse price(Req r) {
        String doctorId = r.q("doctorId").isEmpty() ? s(me(r), "doctorId") : r.q("doctorId");
        JsonObject base = priceOf(doctorId, "");
        if (base == null) return fail("未开通图文问诊服务");
        JsonObject x = (JsonObject) out(base);
        JsonObject own = r.q("patientId").isEmpty() ? null : priceOf(doctorId, r.q("patientId"));
        if (own != null) x.add("price", own.get("price"));
        x.addProperty("patientId", r.q("patientId"));
        return ok(x);
    }

    private MockResponse setPrice(Req r, boolean forPatient) {
        JsonObject a = me(r);
        String doctorId = r.str("doctorId").isEmpty() ? s(a, "doctorId") : r.str("doctorId");
        JsonObject base = priceOf(doctorId, "");
        if (base == null) return fail("未开通图文问诊服务");
        if (i(base, forPatient ? "allowCustomPatient" : "allowCustom", 0) != 1) return fail("机构未开放自定义价格");
        double price;
        try {
            price = Double.parseDouble(r.str("price"));
        } catch (NumberFormatException e) {
            return fail("请输入正确的价格");
        }
        double max = Double.parseDouble(s(base, "customPriceMax").isEmpty() ? "0" : s(base, "customPriceMax"));
        if (price < 0 || price > max) return fail("价格需在0到" + s(base, "customPriceMax") + "元之间");
        JsonObject target = base;
        if (forPatient) {
            if (r.str("patientId").isEmpty()) return fail("缺少患者");
            target = priceOf(doctorId, r.str("patientId"));
            if (target == null) {
                target = obj("doctorId", doctorId, "patientId", r.str("patientId"));
                db.list("prices").add(target);
            }
        }
        target.addProperty("price", price);
        return ok(new JsonObject());
    }

    private MockResponse preConsultations(Req r) {
        String dept = r.q("deptId");
        List<JsonObject> list = db.where("preConsultations", o -> s(o, "category").equals(r.q("category"))
                && (r.q("status").isEmpty() || s(o, "status").equals(r.q("status")))
                && (dept.isEmpty() || o.getAsJsonArray("depts").size() == 0
                || o.getAsJsonArray("depts").toString().contains("\"objId\":\"" + dept + "\"")));
        return ok(pageNo(list, r.num("currentPage", 1), r.num("pageSize", 10)).get("resultList"));
    }

    // ---- meeting account (titan-cms) ----

    private MockResponse meetingAccount(Req r) {
        String userName = r.str("userName");
        if (userName.isEmpty()) return ok(obj("statusCode", "400", "statusMsg", "用户名不能为空"));
        if (db.one("meeting.users", "userName", userName) != null) return ok(obj("statusCode", "402020", "statusMsg", "用户已存在"));
        server.meeting.addUser(userName, r.str("password"), r.str("nickName"), r.str("mobile"));
        return ok(obj("statusCode", "200", "statusMsg", "成功"));
    }

    // ---- mall ----

    private String mallUser(Req r) {
        String owner = mallTokens.get(r.header("token"));
        if (owner == null) throw new Stop(fail("商城登录已失效，请重新进入"));
        return owner;
    }

    private JsonObject favourite(String owner, String spuId) {
        for (JsonObject f : db.where("favourites", o -> s(o, "docAccountId").equals(owner) && s(o, "spuId").equals(spuId))) return f;
        return null;
    }

    private MockResponse products(Req r, boolean favouritesOnly) {
        String owner = mallUser(r);
        String k = r.str("keyword", "name", "keyWord");
        List<JsonObject> list = db.where("products", p -> i(p, "isUpper", 0) == 1 && contains(s(p, "name"), k)
                && (favouritesOnly ? favourite(owner, s(p, "id")) != null : p.has("recommend") && p.get("recommend").getAsBoolean()));
        return ok(pageNo(list, r.num("currentPage", r.num("page", 1)), r.num("pageSize", r.num("size", 10))));
    }

    private MockResponse collect(Req r, boolean add) {
        String owner = mallUser(r);
        JsonObject p = db.one("products", "id", r.q("id"));
        if (p == null) return fail("商品不存在");
        if (add && i(p, "isUpper", 0) != 1) return fail("商品已下架，无法收藏");
        JsonObject f = favourite(owner, r.q("id"));
        if (add && f == null) db.list("favourites").add(obj("docAccountId", owner, "spuId", r.q("id"), "createTime", now()));
        if (!add && f != null) db.remove("favourites", f);
        return ok(add ? "收藏成功" : "已取消收藏");
    }

    // ---- face check ----

    private MockResponse faceStart(Req r) {
        JsonObject a = me(r);
        if (r.str("name").isEmpty() || r.str("idNumber").isEmpty()) return fail("缺少姓名或身份证号");
        String bizId = db.nextId("biz");
        List<JsonObject> certs = certs(a);
        boolean same = !certs.isEmpty() && s(certs.get(0), "name").equals(r.str("name")) && s(certs.get(0), "idCard").equalsIgnoreCase(r.str("idNumber"));
        db.list("faces").add(obj("bizId", bizId, "docAccountId", s(a, "docAccountId"), "passed", same,
                "redirectUrl", r.str("redirectUrl"), "createTime", now()));
        String url = "http://" + r.host + "/web/face/willing?bizId=" + bizId;
        return ok(obj("bizId", bizId, "url", url, "shortUrl", url));
    }

    /** The verification page: its link leads to the redirect address the app gave. */
    private MockResponse facePage(Req r) {
        JsonObject f = db.one("faces", "bizId", r.q("bizId"));
        if (f == null) return html("<p>认证已失效</p>");
        return html("<p>请完成意愿认证</p><a id=\"done\" href=\"" + s(f, "redirectUrl").replace("\"", "&quot;") + "\">完成认证</a>");
    }

    /** The one page behind every route of the web app: it names its route and drives the app's bridge. */
    private static final String WEB_PAGE = "<h3 id=\"route\"></h3><button onclick=\"JSBridge.pop()\">返回</button>\n"
            + "<script>window.addEventListener('JSBridgeReady', function () {\n"
            + "  var route = location.hash.replace(/^#/, '').split('?')[0] || '/';\n"
            + "  var user = JSBridge.getUserInfo() || {};\n"
            + "  document.getElementById('route').textContent = route + ' ' + (user.displayName || '');\n"
            + "  JSBridge.setTitle({title: route});\n"
            + "});</script>";

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
    }

    /** Passed (status 1) when the name and ID number match the doctor's certification, else failed (2). */
    private MockResponse faceStatus(Req r) {
        JsonObject f = db.one("faces", "bizId", r.q("bizId"));
        if (f == null) return Server.json(200, obj("code", -1, "data", JsonNull.INSTANCE));
        boolean passed = f.get("passed").getAsBoolean();
        return Server.json(200, obj("code", 0, "data", obj("status", passed ? 1 : 2, "similarity", passed ? "96.5" : "31.2",
                "facePhotoUrl", "", "livingScore", "99", "willAuthType", "0")));
    }
}
