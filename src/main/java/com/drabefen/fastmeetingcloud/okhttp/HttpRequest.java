/*
 * Sends the meeting server's account and meeting-room requests through the shared enqueue. Each
 * method looks its URL up in ServerConfig by key, and uses the Context-aware lookup when a Context
 * was given. Login and the pre-join room lookup carry the client Basic header; every other call
 * carries the user's Bearer token. Bodies are URL-encoded forms, except for the user-info GET.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.content.Context;

import com.drabefen.manager.config.ServerConfig;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 会议服务器的账号与会议室接口，地址取自 ServerConfig（network.xml 或配置中心下发）。
 * 返回内容原样交给 HttpCallback。
 */
public class HttpRequest extends BaseOkHttpRequest {

    private final Context context;

    public HttpRequest(Context context) {
        this.context = context;
    }

    /**
     * A null Context falls back to the lookup without one.
     */
    private String address(String key) {
        return context == null ? ServerConfig.getAddress(key) : ServerConfig.getAddress(context, key);
    }

    /**
     * OAuth2 登录
     *
     * @param username  账号（第三方登录时为 openId）
     * @param password  密码（第三方登录时为 token）
     * @param grantType password、third_party_qq、third_party_wx
     */
    public Call loginRequest(String username, String password, String grantType, HttpCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("grant_type", grantType)
                .add("username", username)
                .add("password", password)
                .build();
        // Basic authenticates the client, since no user token exists yet. The returned Call lets
        // the caller cancel the login, after which no callback arrives, and it is null when the
        // URL cannot be parsed.
        return enqueue(address("OAUTH_GET_TOKEN"), new Request.Builder()
                .addHeader("Authorization", basic())
                .post(body), callback);
    }

    /**
     * 当前用户信息，返回 {"userInfo":{...}}
     */
    public void getCurrentUserInfoRequest(HttpCallback callback) {
        // A plain GET; if no token is stored, the Authorization value is empty.
        enqueue(address("INTERFACE_QUERY_USERINFO"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .get(), callback);
    }

    /**
     * 入会前按会议号查询会议室（不需要登录）
     */
    public void getRoomInfo(HttpCallback callback, String roomId) {
        // Uses the client Basic header, so this lookup works without a logged-in user, unlike
        // roomInfoRequest.
        FormBody body = new FormBody.Builder().add("roomId", roomId).build();
        enqueue(address("INTERFACE_QUERY_MEETINGROOMINFO_NEW"), new Request.Builder()
                .addHeader("Authorization", basic())
                .post(body), callback);
    }

    /**
     * 绑定第三方账号
     *
     * @param type 1 手机，2 邮箱，3 微信，4 QQ
     */
    public void bindingAccount(String userId, String openId, String token, int type, HttpCallback callback) {
        FormBody body = new FormBody.Builder()
                .add("bindingValue", openId)
                .add("bindingType", String.valueOf(type))
                .add("thirdPartyToken", token)
                .build();
        // The user id is concatenated straight onto the configured address; no separator is added
        // here.
        enqueue(address("INTERFACE_BIND_USER") + userId, new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(body), callback);
    }

    /**
     * 可进入的会议室（第一页，pageSize 条），roomName 为 null 时不按名称过滤
     */
    public void getRoomListRequest(HttpCallback callback, String roomName, int pageSize) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null name leaves the field out, while an empty string is still sent as an empty
        // roomName.
        if (roomName != null) {
            builder.add("roomName", roomName);
        }
        // Always asks for page 1; pageSize is sent as given, with no range check here.
        builder.add("curPage", "1").add("pageSize", String.valueOf(pageSize));
        enqueue(address("INTERFACE_QUERY_ALLMEETINGROOM"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(builder.build()), callback);
    }

    /**
     * 我创建的会议室（第一页，pageSize 条）
     */
    public void myRoomListRequest(HttpCallback callback, int pageSize) {
        FormBody body = new FormBody.Builder()
                .add("curPage", "1")
                .add("pageSize", String.valueOf(pageSize))
                .build();
        enqueue(address("INTERFACE_QUERY_ALLMANAGERMEEINGROOM"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(body), callback);
    }

    /**
     * 产品到期提醒，返回 {"remindInfo":"..."}
     */
    public void requestExpiredProductRemind(HttpCallback callback) {
        // An empty form is posted because OkHttp rejects a POST request without a body.
        enqueue(address("INTERFACE_PRODUCT_REMIND"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(new FormBody.Builder().build()), callback);
    }

    /**
     * 会议室详情（含参会链接），返回 {"resCode":1,"roomInfo":{...}}
     */
    public void roomInfoRequest(long roomId, HttpCallback callback) {
        // Takes a numeric id and the Bearer token, unlike getRoomInfo, which takes a string and
        // Basic.
        FormBody body = new FormBody.Builder().add("roomId", String.valueOf(roomId)).build();
        enqueue(address("INTERFACE_QUERY_MEETINGROOMINFO"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(body), callback);
    }

    /**
     * 删除我创建的会议室，返回 {"resCode":1,"resMessage":"success"}
     */
    public void deleteRoom(long roomId, HttpCallback callback) {
        FormBody body = new FormBody.Builder().add("roomId", String.valueOf(roomId)).build();
        enqueue(address("INTERFACE_REMOVE_MEETINGROOM"), new Request.Builder()
                .addHeader("Authorization", bearer())
                .post(body), callback);
    }
}
