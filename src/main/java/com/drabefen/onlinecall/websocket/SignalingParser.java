/*
 * Turns signaling JSON from the server into bean objects and passes each result to a ParseCallback
 * with a numeric code and 0. parseCallReceived maps a JSON string to ResponseCalledReceiverInfo
 * with Gson and reports it with 50207 to the callback given at construction. parseOnlineMemberList
 * reads the OnlineMemberList array, skips entries matching the local user held by
 * OnlineUserManager, and reports the rest with 50201 to the callback passed to that call.
 */
package com.drabefen.onlinecall.websocket;

import com.google.gson.Gson;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseCalledReceiverInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignalingParser {

    /**
     * Used by parseCallReceived; parseOnlineMemberList reports through its own argument instead.
     */
    private ParseCallback callback;

    /**
     * One Gson instance is reused for every parse.
     */
    private Gson gson;

    SignalingParser(ParseCallback cb) {
        callback = cb;
        gson = new Gson();
    }

    void parseJson(String json) {

    }

    private void parseCallReceived(String json) {
        ResponseCalledReceiverInfo bean = gson.fromJson(json,
                ResponseCalledReceiverInfo.class);
        callback.onParseCallback(50207, 0, bean);
    }

    /**
     * 解析在线成员列表
     *
     * @param modeValue 后台返回的json串
     * @throws JSONException 解析json异常的时候抛出
     */
    public void parseOnlineMemberList(final JSONObject modeValue, ParseCallback requestCallback) throws JSONException {
        // When the key is absent, the method returns without calling the callback at all.
        if (modeValue.has("OnlineMemberList")) {
            JSONArray onlineMembers = modeValue.getJSONArray("OnlineMemberList");
            ArrayList<OnlineUserInfo> userDataList = new ArrayList<>(onlineMembers.length());

            OnlineUserInfo localOnlineUser = OnlineUserManager.getInstance().getLocalOnlineUser();
            // With no local user nothing is filtered out, and the -1 defaults below are never
            // compared because of the short-circuit.
            final boolean needCheckSelf = localOnlineUser != null;

            long strId = -1;
            long strCorNet = -1;
            if (localOnlineUser != null) {
                strId = localOnlineUser.getStrUserId();
                strCorNet = localOnlineUser.getStrUserCornet();
            }

            // getJSONObject throws JSONException for a non-object element, which aborts the loop
            // before any callback.
            for (int i = 0; i < onlineMembers.length(); ++i) {
                JSONObject onlineMember = onlineMembers.getJSONObject(i);
                // optLong yields 0 for a missing or non-numeric field, and that 0 takes part in
                // the self-match comparison below.
                long strUserId = onlineMember.optLong("UserId");
                long strUserCornet = onlineMember.optLong("Cornet");

                // Either a matching id or a matching cornet excludes an entry. Example: with a
                // local user of id 100 and cornet 8001, a member with id 200 and cornet 8001 is
                // dropped.
                boolean isSameAccount = (needCheckSelf && (strId == strUserId || strCorNet == strUserCornet));
                if (!isSameAccount) {
                    final OnlineUserInfo userInfo = new OnlineUserInfo();
                    userInfo.setStrUserId(strUserId);
                    userInfo.setStrUserCornet(strUserCornet);

                    final int allowCheck = onlineMember.optInt("AllowCheck");
                    userInfo.setAllowCheck(allowCheck);

                    // A missing Tel or UserDisplayName becomes an empty string rather than null.
                    final String phoneNum = onlineMember.optString("Tel");
                    userInfo.setStrUserPhoneNum(phoneNum);

                    final int terminalType = onlineMember.optInt("TerminalType");
                    userInfo.setTerminalType(terminalType);

                    final String disPlayName = onlineMember.optString("UserDisplayName");
                    userInfo.setStrNickName(disPlayName);

                    final int userState = onlineMember.optInt("UserState");
                    userInfo.setUserState(userState);

                    userDataList.add(userInfo);
                }
            }
            // The list is reported even when empty, for example when the array is empty or every
            // entry matched the local user.
            requestCallback.onParseCallback(50201, 0, userDataList);
        }
    }
}
