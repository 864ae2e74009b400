/*
 * Builds JSON command messages for a signaling connection and passes each to an IWriter with a
 * second numeric code and a callback. Each public method creates a fresh JSONObject, puts a
 * "CmdId" and the request fields, then calls writer.send with the serialized string. Lists of
 * users or groups become JSON arrays of small per-entry objects. In the call and
 * contact-collection methods, a type argument chooses which OnlineUserInfo identifier goes into
 * each entry. The only state is the writer and the token holder, both fixed at construction;
 * doAuth is the one method that can return without sending.
 */
package com.drabefen.onlinecall.websocket;

import android.text.TextUtils;

import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.requestapi.IBossInfoHolder;
import com.drabefen.onlinecall.utils.TerminalTypeUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results never come back from these methods: every outcome is delivered later through the
 * SignalCallback handed to the writer, or not at all when null is passed.
 */
public class SignalingProcessor {

    /**
     * These keys are shared by several messages, so editing one changes the wire format of every
     * method that uses it.
     */
    private static final String TO_USER_ID = "ToUserId";
    private static final String USER_ID = "UserId";
    private static final String GROUP_ID = "GroupId";
    private static final String CALL_OUT_TYPE = "CalloutType";
    private static final String MEMBER_LIST = "MemberList";
    /**
     * Receives every outgoing message as (code, JSON text, callback); the callback may be null, as
     * reportUserState and reportCurrentUserState pass.
     */
    private IWriter writer;
    /**
     * Queried for the token on every doAuth and doForceAuth call rather than cached, so a token
     * refreshed in the holder is picked up on the next authentication.
     */
    private IBossInfoHolder bossInfoHolder;

    /**
     * Package-private, so instances are created from this package; neither argument is checked for
     * null, and a null writer only fails on the first send.
     */
    SignalingProcessor(IWriter writer, IBossInfoHolder bossInfoHolder) {
        this.writer = writer;
        this.bossInfoHolder = bossInfoHolder;
    }

    void writerHeartbeatReq(SignalCallback<String> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50300);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The heartbeat payload carries nothing but its CmdId.
        writer.send(50301, jsonObject.toString(), callback);
    }

    /**
     * 创建群组
     *
     * @param groupName 群名
     * @param groupType 群类型
     * @param userInfos 成员id
     */
    public void createGroup(String groupName, int groupType, List<OnlineUserInfo> userInfos, SignalCallback<String> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50100);
            jsonObject.put("GroupName", groupName);
            jsonObject.put("GroupType", groupType);
            JSONArray jsonArray = new JSONArray();
            // An empty list yields an empty MemberList array; a null list throws
            // NullPointerException, which the JSONException catch does not handle, so nothing is
            // sent.
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                // Each member becomes its own object, e.g. two users give MemberList
                // [{"UserId":a},{"UserId":b}] with a and b taken from getStrUserId.
                obj.put(USER_ID, onlineUserInfo.getStrUserId());
                jsonArray.put(obj);
            }
            jsonObject.put(MEMBER_LIST, jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50101, jsonObject.toString(), callback);
    }

    /**
     * 获取群组
     *
     * @param groupVsersion 当前群组的版本号
     */
    public void getAllGroup(int groupVsersion, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50102);
            // The group version goes out unchanged; the method keeps no record of it, so the
            // caller must track which version it last held.
            jsonObject.put("GroupVsersion", groupVsersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50103, jsonObject.toString(), callback);
    }

    /**
     * 添加群组成员
     *
     * @param userId    用户id
     * @param groupId   群组id
     * @param userInfos 群成员列表
     */
    public void addGroupMember(long userId, long groupId, List<OnlineUserInfo> userInfos, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50104);
            // The top-level UserId is the long argument, while entries in MemberList reuse the
            // same key with getStrUserId values.
            jsonObject.put(USER_ID, userId);
            jsonObject.put(GROUP_ID, groupId);
            JSONArray jsonArray = new JSONArray();
            // Same member-array construction as createGroup; only the surrounding fields and codes
            // differ.
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                obj.put(USER_ID, onlineUserInfo.getStrUserId());
                jsonArray.put(obj);
            }
            jsonObject.put(MEMBER_LIST, jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50105, jsonObject.toString(), callback);
    }

    /**
     * 群重命名
     *
     * @param userId    用户id
     * @param groupId   群组id
     * @param groupName 群组名
     */
    public void renameGroup(long userId, long groupId, String groupName, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50106);
            jsonObject.put(USER_ID, userId);
            jsonObject.put(GROUP_ID, groupId);
            // Only the new name is sent; the group is identified solely by GroupId.
            jsonObject.put("GroupName", groupName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50107, jsonObject.toString(), callback);
    }

    /**
     * 删除群组成员
     *
     * @param userId    用户id
     * @param groupId   群组id
     * @param userInfos 群成员列表
     */
    public void deleteGroupMember(long userId, long groupId, List<OnlineUserInfo> userInfos, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50108);
            jsonObject.put(USER_ID, userId);
            jsonObject.put(GROUP_ID, groupId);
            // Built exactly like addGroupMember; the CmdId and send code are the only differences.
            JSONArray jsonArray = new JSONArray();
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                obj.put(USER_ID, onlineUserInfo.getStrUserId());
                jsonArray.put(obj);
            }
            jsonObject.put(MEMBER_LIST, jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50109, jsonObject.toString(), callback);
    }

    /**
     * 删除群组
     *
     * @param userId  用户id
     * @param groupId 群组id
     */
    public void deleteGroup(long userId, long groupId, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50110);
            jsonObject.put(USER_ID, userId);
            // Sends only the acting user and group ids, with no member list.
            jsonObject.put(GROUP_ID, groupId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50111, jsonObject.toString(), callback);
    }

    /**
     * 群呼
     *
     * @param calloutUserId 房间id
     * @param userInfos     群成员列表
     */
    public void createCall(int requestType, long calloutUserId, int calloutType, List<OnlineUserInfo> userInfos, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50203);
            jsonObject.put("RequestType", requestType);
            // The RoomId field is filled from the calloutUserId argument.
            jsonObject.put("RoomId", calloutUserId);
            JSONArray jsonArray = new JSONArray();
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                // requestType chooses the identifier per entry: 0 puts getStrUserId, 1 puts
                // getStrUserCornet, anything else puts the number 0. For requestType 2 an entry
                // looks like {"ToUserId":0,"Tel":phone,"CalloutType":calloutType}.
                if (requestType == 0) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserId());
                } else if (requestType == 1) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserCornet());
                } else {
                    obj.put(TO_USER_ID, 0);
                }
                String strUserPhoneNum = onlineUserInfo.getStrUserPhoneNum();
                // org.json's put with a null value removes the key, so without this substitution a
                // user lacking a phone number would produce an entry with no Tel field at all.
                if (strUserPhoneNum == null) {
                    strUserPhoneNum = "";
                }
                obj.put("Tel", strUserPhoneNum);
                // Every entry gets the same calloutType; per-user call types cannot be expressed
                // through this method.
                obj.put(CALL_OUT_TYPE, calloutType);
                jsonArray.put(obj);
            }
            jsonObject.put("CalloutList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50204, jsonObject.toString(), callback);
    }

    /**
     * 取消呼叫 UserId_Type
     *
     * @param userInfos 群成员列表
     */
    public void cancelCall(int requestType, List<OnlineUserInfo> userInfos, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50212);
            jsonObject.put("RequestType", requestType);
            JSONArray jsonArray = new JSONArray();
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                // Same identifier selection as createCall, but entries carry no CalloutType and
                // the message has no RoomId.
                if (requestType == 0) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserId());
                } else if (requestType == 1) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserCornet());
                } else {
                    obj.put(TO_USER_ID, 0);
                }
                // Null phone numbers become "" so the Tel key is always present, as in createCall.
                String strUserPhoneNum = onlineUserInfo.getStrUserPhoneNum();
                if (strUserPhoneNum == null) {
                    strUserPhoneNum = "";
                }
                obj.put("Tel", strUserPhoneNum);
                jsonArray.put(obj);
            }
            jsonObject.put("CalloutList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50213, jsonObject.toString(), callback);
    }

    /**
     * 切换呼叫类型
     *
     * @param userId      用户id
     * @param calloutType 呼叫类型
     * @param userInfos   被呼叫成员列表
     */
    public void exchangeCallType(long userId, int calloutType, int requestType, List<OnlineUserInfo> userInfos, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50208);
            // Here CalloutType is a single top-level field rather than repeated per entry as in
            // createCall.
            jsonObject.put("FromUserId", userId);
            jsonObject.put(CALL_OUT_TYPE, calloutType);
            jsonObject.put("RequestType", requestType);

            JSONArray jsonArray = new JSONArray();
            for (OnlineUserInfo onlineUserInfo : userInfos) {
                JSONObject obj = new JSONObject();
                // Identifier selection matches createCall and cancelCall: 0 for user id, 1 for
                // cornet, otherwise 0.
                if (requestType == 0) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserId());
                } else if (requestType == 1) {
                    obj.put(TO_USER_ID, onlineUserInfo.getStrUserCornet());
                } else {
                    obj.put(TO_USER_ID, 0);
                }
                String strUserPhoneNum = onlineUserInfo.getStrUserPhoneNum();
                if (strUserPhoneNum == null) {
                    strUserPhoneNum = "";
                }
                obj.put("Tel", strUserPhoneNum);
                jsonArray.put(obj);
            }
            // The array goes under CalloutModifyList, not CalloutList as in the other call
            // messages.
            jsonObject.put("CalloutModifyList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50209, jsonObject.toString(), callback);
    }

    /**
     * 获取联系人列表
     */
    public void getAllOlineContract(SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Request carries no filter or version, only the command id.
            jsonObject.put("CmdId", 50112);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50113, jsonObject.toString(), callback);
    }

    /**
     * 设置手机号是否允许曝光
     *
     * @param isAllow 是否允许
     */
    public void setPhoneNumVisible(int isAllow, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50216);
            // The int is sent as given, not converted to a JSON boolean, so callers must pass the
            // numeric form the server accepts.
            jsonObject.put("AllowCheck", isAllow);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50217, jsonObject.toString(), callback);
    }

    /**
     * 响应呼叫请求
     *
     * @param realFromUserId 呼叫id
     * @param fromUserId     应答者id
     * @param takeType       呼叫类型
     * @param flag           应答结果
     */
    public void responseCall(int flag, long realFromUserId, long fromUserId, int takeType, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50205);
            // Result carries the flag argument unchanged.
            jsonObject.put("Result", flag);
            // Parameter order differs from field order: realFromUserId becomes FromUserId and
            // fromUserId becomes ToUserId, so swapping the two long arguments at a call site
            // silently reverses the message.
            jsonObject.put("FromUserId", realFromUserId);
            jsonObject.put("ToUserId", fromUserId);
            jsonObject.put(CALL_OUT_TYPE, takeType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50206, jsonObject.toString(), callback);
    }

    /**
     * 认证
     */
    public void doAuth(SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // TextUtils.isEmpty treats both null and "" as missing; in that case the callback, if any,
        // gets onFailure(-1) and no message is sent.
        if (TextUtils.isEmpty(bossInfoHolder.bossTokenHolder())) {
            if (callback != null) {
                callback.onFailure(-1);
            }
            return;
        }

        try {
            jsonObject.put("CmdId", 50000);
            // The terminal type is looked up on each call rather than stored.
            jsonObject.put("TerminalType", TerminalTypeUtils.getCurrentTerminalType());
            jsonObject.put("TokenId", bossInfoHolder.bossTokenHolder());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50001, jsonObject.toString(), callback);
    }


    /**
     * 顶号认证
     */
    public void doForceAuth(SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        // Unlike doAuth, no token check happens first; the holder's value is put as returned, and
        // a null token drops the TokenId key entirely.
        try {
            jsonObject.put("CmdId", 50002);
            jsonObject.put("TerminalType", TerminalTypeUtils.getCurrentTerminalType());
            jsonObject.put("TokenId", bossInfoHolder.bossTokenHolder());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50001, jsonObject.toString(), callback);
    }

    /**
     * 上报状态
     *
     * @param state 用户状态
     */
    protected void reportUserState(int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Passing a null callback to send makes this a one-way report with no result
            // delivered.
            jsonObject.put("CmdId", 50200);
            jsonObject.put("UserState", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50201, jsonObject.toString(), null);
    }

    /**
     * 获取通讯录的对方在线状态
     *
     * @param state 用户状态
     */
    public void reportCurrentUserState(int state) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Also sent with a null callback, so whatever comes back is not routed through this
            // class.
            jsonObject.put("CmdId", 50211);
            jsonObject.put("UserState", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50211, jsonObject.toString(), null);
    }


    /**
     * 收藏群
     */
    public void enshrineGroup(List<ResponseGroupInfo.GroupsBean> groupsBeanList, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50114);
            JSONArray jsonArray = new JSONArray();
            // Each group becomes {"GroupId": id}; the literal key has the same text as the
            // GROUP_ID constant.
            for (ResponseGroupInfo.GroupsBean groupsBean : groupsBeanList) {
                JSONObject obj = new JSONObject();
                // A null list, or a null element in it, throws outside the JSONException catch and
                // stops before anything is sent.
                obj.put("GroupId", groupsBean.getGroupId());
                jsonArray.put(obj);
            }
            jsonObject.put("GroupIdList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50115, jsonObject.toString(), callback);
    }


    /**
     * 取消收藏群
     */
    public void unenshrineGroup(List<ResponseGroupInfo.GroupsBean> groupsBeanList, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50116);
            JSONArray jsonArray = new JSONArray();
            // Built exactly like enshrineGroup; only the CmdId and send code differ.
            for (ResponseGroupInfo.GroupsBean groupsBean : groupsBeanList) {
                JSONObject obj = new JSONObject();
                obj.put("GroupId", groupsBean.getGroupId());
                jsonArray.put(obj);
            }
            jsonObject.put("GroupIdList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50117, jsonObject.toString(), callback);
    }


    /**
     * 获取所有收藏联系人
     */
    public void requestEnshrineContract(SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Request contains only the CmdId; the collected contacts come back through the
            // callback.
            jsonObject.put("CmdId", 50118);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50119, jsonObject.toString(), callback);
    }


    /**
     * 收藏联系人
     */
    public void enshrineContract(List<OnlineUserInfo> onlineUserInfoList, int idType, int isContact, SignalCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50120);
            JSONArray jsonArray = new JSONArray();
            for (OnlineUserInfo onlineUserInfo : onlineUserInfoList) {
                JSONObject obj = new JSONObject();
                // idType selects the identifier the same way requestType does in the call methods:
                // 0 user id, 1 cornet, otherwise 0.
                if (idType == 0) {
                    obj.put(USER_ID, onlineUserInfo.getStrUserId());
                } else if (idType == 1) {
                    obj.put(USER_ID, onlineUserInfo.getStrUserCornet());
                } else {
                    obj.put(USER_ID, 0);
                }
                // idType is also written into every entry, so each object records which identifier
                // its UserId holds.
                obj.put("IdType", idType);
                String strUserPhoneNum = onlineUserInfo.getStrUserPhoneNum();
                if (strUserPhoneNum == null) {
                    strUserPhoneNum = "";
                }
                obj.put("Tel", strUserPhoneNum);
                // The isContact argument is stored under the key IsUnContact, identically for
                // every entry in the list.
                obj.put("IsUnContact", isContact);
                jsonArray.put(obj);
            }
            // The array key is written exactly as "ConllectionList"; unenshrineContract uses the
            // same key.
            jsonObject.put("ConllectionList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50121, jsonObject.toString(), callback);
    }

    /**
     * 取消收藏联系人
     */
    public void unenshrineContract(List<OnlineUserInfo> onlineUserInfoList, int idType, SignalCallback callback) {
        // The array is created before the try here, but is still only attached inside it, so
        // behaviour matches the other list-building methods.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CmdId", 50122);
            for (OnlineUserInfo onlineUserInfo : onlineUserInfoList) {
                JSONObject obj = new JSONObject();
                if (idType == 0) {
                    obj.put(USER_ID, onlineUserInfo.getStrUserId());
                } else if (idType == 1) {
                    obj.put(USER_ID, onlineUserInfo.getStrUserCornet());
                } else {
                    obj.put(USER_ID, 0);
                }
                // Entries match enshrineContract except that no IsUnContact field is written.
                obj.put("IdType", idType);
                String strUserPhoneNum = onlineUserInfo.getStrUserPhoneNum();
                if (strUserPhoneNum == null) {
                    strUserPhoneNum = "";
                }
                obj.put("Tel", strUserPhoneNum);
                jsonArray.put(obj);
            }
            jsonObject.put("ConllectionList", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        writer.send(50123, jsonObject.toString(), callback);
    }
}
