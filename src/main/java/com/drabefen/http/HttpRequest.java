/*
 * Wraps account, room, verification, binding and terminal endpoints as one-call methods. Each
 * builds an OkHttp form body and passes it, with a path or address, to the inherited httpPost,
 * httpPut, httpGet or httpDelete together with the caller's HttpResult. Paths come either from the
 * constants below or whole from ServerConfig keys. Optional string fields are skipped when null
 * and optional ints when equal to NULL_INT, so the server receives only what was set. No method
 * checks its callback or model arguments for null; they are passed on or dereferenced directly.
 */
package com.drabefen.http;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.http.model.ReqModifyUserInfo;
import com.drabefen.http.model.ReqRegisterUser;
import com.drabefen.http.model.ReqRoomInfo;
import com.drabefen.manager.config.ServerConfig;

import okhttp3.FormBody;

public class HttpRequest extends BaseHttpRequest {

    /**
     * Relative endpoint paths, passed as the path argument of the inherited request calls.
     */
    public static final String METHOD_GET_VERIFY_CODE = "/open/smsservice/getverifycode";
    public static final String METHOD_VERIFY_USERNAME = "/open/verifyservice/username";
    public static final String METHOD_VERIFY_EMAIL = "/open/verifyservice/email";
    public static final String METHOD_VERIFY_MOBILE = "/open/verifyservice/mobile";
    public static final String METHOD_REGISTER_USER = "/open/userservice/register";
    public static final String METHOD_REGISTER_MOBILE = "/open/users/v2";
    public static final String METHOD_REGISTER_DEVICE_A2 = "/open/terminals/A2";

    public static final String METHOD_GET_USER_RIGHT = "/security/userrightservice/getuserright";
    public static final String METHOD_GET_USERINFO = "/api/users/myself";
    public static final String METHOD_MODIFY_USERINFO = "/api/users/";
    /**
     * GET path used by getDemoInfo, which sends no body.
     */
    public static final String METHOD_GET_DEMO_INFO = "/open/rooms/demo";

    public static final String METHOD_GET_ROOM_LIST = "/security/roomlookupservice/having";
    public static final String METHOD_GET_MYCREATE_ROOMS = "/security/roomlookupservice/mycreate";
    public static final String METHOD_CREATE_ROOM = "/security/roomservice/create";
    public static final String METHOD_MODIFY_ROOM = "/security/roomservice/update";
    public static final String METHOD_DELETE_ROOM = "/security/roomservice/delete";
    public static final String METHOD_QUERY_ROOM_INFO = "/security/roomservice/getroominfo";
    /**
     * Prefix completed with the room id in updateInviteCode.
     */
    public static final String METHOD_UPDATE_INVITE_CODE = "/security/room/invite/";

    /**
     * The three bind paths share one prefix; the HTTP verb chosen in bindUser, unbindUser and
     * getBindInfo tells the operations apart.
     */
    public static final String METHOD_BIND_USER = "/api/bind/";
    public static final String METHOD_UNBIND_USER = "/api/bind/";
    public static final String METHOD_GET_BIND_INFO = "/api/bind/";

    /** The request to get the room information */
    private static final String METHOD_REQUEST_GET_ROOM_INFO = "/open/rooms/getroominfo";

    /**
     * Marks an unset int argument, and a field equal to it is left out of the form, e.g.
     * getRoomList(r, null, 2, NULL_INT) sends only curPage=2.
     */
    public static final int NULL_INT = -1;

    /**登录
     * login login:
     *
     * @param httpResult HttpResult
     * @param username   username
     * @param pwd        pwd
     */
    public void login(HttpResult httpResult, String username, String pwd) {

        // Form fields of the OAuth 2.0 password grant, posted to the token path.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("grant_type", "password");
        bodyBuilder.add("username", username);
        bodyBuilder.add("password", pwd);
        super.httpPost(httpResult, "/oauth2/token", bodyBuilder.build());
    }


    public void registerUser(HttpResult httpResult, ReqRegisterUser registerUser) {

        // userName, password, companyName, email, mobile and verifyCode are added without a null
        // check, so callers must supply them; only displayName and agentCode are optional.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("userName", registerUser.getUserName());
        bodyBuilder.add("password", registerUser.getPassword());
        if (registerUser.getDisplayName() != null) {
            bodyBuilder.add("displayName", registerUser.getDisplayName());
        }
        bodyBuilder.add("companyName", registerUser.getCompanyName());
        bodyBuilder.add("email", registerUser.getEmail());
        bodyBuilder.add("mobile", registerUser.getMobile());
        bodyBuilder.add("verifyCode", registerUser.getVerifyCode());
        if (registerUser.getAgentCode() != null) {
            bodyBuilder.add("agentCode", registerUser.getAgentCode());
        }

        super.httpPost(httpResult, METHOD_REGISTER_USER, bodyBuilder.build());
    }


    public void getUserRight(HttpResult httpResult) {

        // An empty form still makes this a POST, just with no fields.
        FormBody.Builder bodyBuilder = new FormBody.Builder();

        super.httpPost(httpResult, METHOD_GET_USER_RIGHT, bodyBuilder.build());
    }


    public void getRoomList(HttpResult httpResult, String roomName, int curPage, int pageSize) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // roomName, curPage and pageSize are each optional; the query address comes from
        // ServerConfig rather than the constants above.
        if (roomName != null) {
            bodyBuilder.add("roomName", roomName);
        }
        if (curPage != NULL_INT) {
            bodyBuilder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != NULL_INT) {
            bodyBuilder.add("pageSize", String.valueOf(pageSize));
        }

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM"),
                bodyBuilder.build());
    }


    public void getMyCreateRooms(HttpResult httpResult, String roomName, int curPage, int pageSize) {

        // Same optional fields as getRoomList, sent to a different ServerConfig address.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (roomName != null) {
            bodyBuilder.add("roomName", roomName);
        }
        if (curPage != NULL_INT) {
            bodyBuilder.add("curPage", String.valueOf(curPage));
        }
        if (pageSize != NULL_INT) {
            bodyBuilder.add("pageSize", String.valueOf(pageSize));
        }

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM"),
                bodyBuilder.build());
    }


    public void createRoom(HttpResult httpResult, ReqRoomInfo roomInfo) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // roomName is required on create; every other field follows the null or NULL_INT rule.
        bodyBuilder.add("roomName", roomInfo.getRoomName());
        if (roomInfo.getVerifyMode() != null) {
            bodyBuilder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != NULL_INT) {
            bodyBuilder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            bodyBuilder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            bodyBuilder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            bodyBuilder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            bodyBuilder.add("chairPassword", roomInfo.getChairPassword());
        }

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM"),
                bodyBuilder.build());
    }


    public void modifyRoom(HttpResult httpResult, ReqRoomInfo roomInfo) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // On modify, roomId is always sent to identify the room, and all other fields, roomName
        // included, go out only when set.
        bodyBuilder.add("roomId", String.valueOf(roomInfo.getRoomId()));
        if (roomInfo.getRoomName() != null) {
            bodyBuilder.add("roomName", roomInfo.getRoomName());
        }
        if (roomInfo.getVerifyMode() != null) {
            bodyBuilder.add("verifyMode", roomInfo.getVerifyMode());
        }
        if (roomInfo.getMaxUserCount() != NULL_INT) {
            bodyBuilder.add("maxUserCount", String.valueOf(roomInfo.getMaxUserCount()));
        }
        if (roomInfo.getIfRoomPwd() != null) {
            bodyBuilder.add("ifRoomPwd", roomInfo.getIfRoomPwd());
        }
        if (roomInfo.getPassword() != null) {
            bodyBuilder.add("password", roomInfo.getPassword());
        }
        if (roomInfo.getIfChairPwd() != null) {
            bodyBuilder.add("ifChairPwd", roomInfo.getIfChairPwd());
        }
        if (roomInfo.getChairPassword() != null) {
            bodyBuilder.add("chairPassword", roomInfo.getChairPassword());
        }

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM"),
                bodyBuilder.build());
    }

    public void deleteRoom(HttpResult httpResult, int roomId) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", String.valueOf(roomId));

        // The room id travels in the form body here, not in the path as in updateInviteCode.
        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM"),
                bodyBuilder.build());
    }


    public void queryRoomInfo(HttpResult httpResult, int roomId) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("roomId", String.valueOf(roomId));

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO"),
                bodyBuilder.build());
    }


    public void updateInviteCode(HttpResult httpResult, int roomId, int userRight, int expireDay) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // The ints become strings by concatenation with an empty string, the same text
        // String.valueOf would give.
        bodyBuilder.add("userRight", "" + userRight);
        bodyBuilder.add("expireDay", "" + expireDay);

        // PUT to the prefix plus the room id, e.g. roomId 42 gives "/security/room/invite/42".
        super.httpPut(httpResult, METHOD_UPDATE_INVITE_CODE + roomId, bodyBuilder.build());
    }


    public void getVerifyCode(HttpResult httpResult, String mobile, String contentTemplate) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile", mobile);
        // contentTemplate is optional, while mobile is always added.
        if (contentTemplate != null) {
            bodyBuilder.add("contentTemplate", contentTemplate);
        }

        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE"),
                bodyBuilder.build());
    }


    public void verifyUserName(HttpResult httpResult, String userName) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("userName", userName);

        // The three verify calls post one field each to a relative constant path.
        super.httpPost(httpResult, METHOD_VERIFY_USERNAME, bodyBuilder.build());
    }


    public void verifyEmail(HttpResult httpResult, String email) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("email", email);

        super.httpPost(httpResult, METHOD_VERIFY_EMAIL, bodyBuilder.build());
    }


    public void verifyMobile(HttpResult httpResult, String mobile) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile", mobile);

        super.httpPost(httpResult, METHOD_VERIFY_MOBILE, bodyBuilder.build());
    }


    public void getUserInfo(HttpResult httpResult) {

        // GET with no body; the address comes whole from ServerConfig.
        super.httpGet(httpResult, ServerConfig.getAddress("INTERFACE_QUERY_USERINFO"));
    }


    public void modifyUserInfo(HttpResult httpResult, ReqModifyUserInfo modifyUserInfo) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();

        // Every field is optional, so an instance with all fields null sends an empty form.
        if (modifyUserInfo.getTel() != null) {
            bodyBuilder.add("tel", modifyUserInfo.getTel());
        }
        if (modifyUserInfo.getSex() != null) {
            bodyBuilder.add("sex", modifyUserInfo.getSex());
        }
        if (modifyUserInfo.getMobile() != null) {
            bodyBuilder.add("mobile", modifyUserInfo.getMobile());
        }
        if (modifyUserInfo.getEmail() != null) {
            bodyBuilder.add("email", modifyUserInfo.getEmail());
        }
        if (modifyUserInfo.getNickName() != null) {
            bodyBuilder.add("nickName", modifyUserInfo.getNickName());
        }
        if (modifyUserInfo.getAddress() != null) {
            bodyBuilder.add("address", modifyUserInfo.getAddress());
        }

        // The user name is appended to the ServerConfig address to form the PUT target, e.g. user
        // name "u1" gives that address followed by "u1".
        String method = ServerConfig.getAddress("INTERFACE_EDIT_USERINFO") + modifyUserInfo
                .getUserName();
        super.httpPut(httpResult, method, bodyBuilder.build());
    }


    public void getDemoInfo(HttpResult httpResult) {

        // Relative constant path, unlike getUserInfo, which takes its address from ServerConfig.
        super.httpGet(httpResult, METHOD_GET_DEMO_INFO);
    }

    /**
     * register a user with mobile
     *
     * @param httpResult HttpResult
     * @param mobile     mobile number
     * @param verifyCode verify code
     * @param clientSource client source
     * @param agentCode agent code
     */
    public void registerMobile(HttpResult httpResult, String mobile, String verifyCode,
                               String clientSource, String agentCode) {
        // mobile, verifyCode and clientSource are always added; agentCode only when non-null.
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("mobile", mobile);
        bodyBuilder.add("verifyCode", verifyCode);
        bodyBuilder.add("clientSource", clientSource);
        if (agentCode != null) {
            bodyBuilder.add("agentCode", agentCode);
        }
        super.httpPost(httpResult, ServerConfig.getAddress("INTERFACE_CREATE_USER_V2"),
                bodyBuilder.build());
    }

    /**
     * bind a user
     *
     * @param httpResult HttpResult
     * @param userId     user ID
     * @param bindingValue binding value
     * @param bindingType binding type
     * @param thirdPartyToken third part token
     */
    public void bindUser(HttpResult httpResult, String userId, String bindingValue,
                         String bindingType, String thirdPartyToken) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("bindingValue", bindingValue);
        bodyBuilder.add("bindingType", bindingType);
        if (thirdPartyToken != null) {
            bodyBuilder.add("thirdPartyToken", thirdPartyToken);
        }

        // The user id completes the path, e.g. "u1" gives "/api/bind/u1" as the POST target.
        String method = METHOD_BIND_USER + userId;
        super.httpPost(httpResult, method, bodyBuilder.build());
    }

    /**
     * unbind a user
     *
     * @param httpResult HttpResult
     * @param userId user id
     * @param bindId bind id
     */
    public void unbindUser(HttpResult httpResult, String userId, String bindId) {
        // DELETE target built from both ids, e.g. "u1" and "b7" give "/api/bind/u1/b7".
        String method = METHOD_UNBIND_USER + userId + "/" + bindId;
        super.httpDelete(httpResult, method);
    }

    /**
     * get binding info
     *
     * @param httpResult HttpResult
     * @param userId user id
     */
    public void getBindInfo(HttpResult httpResult, String userId) {
        // GET to the same path bindUser posts to; only the verb differs.
        String method = METHOD_GET_BIND_INFO + userId;
        super.httpGet(httpResult, method);
    }


    /**
     * register device A2
     *
     * @param httpResult HttpResult
     * @param OUI        设备唯一标识
     * @param deviceID   设备名称
     */
    public void registerA2Device(HttpResult httpResult, String OUI, String deviceID) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // OUI is sent as terminalId and deviceID as terminalName.
        bodyBuilder.add("terminalId", OUI);
        bodyBuilder.add("terminalName", deviceID);

        super.httpPost(httpResult, METHOD_REGISTER_DEVICE_A2, bodyBuilder.build());
    }

    /**
     * register user of device A2
     *
     * @param httpResult HttpResult
     * @param OUI        设备唯一标识
     * @param deviceName   设备Name
     * @param deviceCert   密码
     */
    public void registerA2User(HttpResult httpResult, String OUI, String deviceName, String deviceCert) {

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("terminalId", OUI);
        bodyBuilder.add("terminalName", deviceName);
        bodyBuilder.add("password", deviceCert);

        // Posts the same terminalId and terminalName fields plus password to a literal path rather
        // than a constant.
        super.httpPost(httpResult, "/open/users/A2", bodyBuilder.build());
    }
}
