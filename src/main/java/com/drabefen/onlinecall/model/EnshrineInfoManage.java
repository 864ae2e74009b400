/*
 * Keeps one process-wide favourites list of CalledHistoryInfo entries, built from the server and
 * then patched by group and contact events. requestAllEnshrineList drives a two-step load: the
 * group reply is decoded, the list is cleared and refilled with collected groups, then the
 * favourite contacts are requested and appended, and updateUi receives the sorted list. Adding
 * methods re-sort without notifying the listener, removal methods re-sort and notify it, and
 * rename and member edits do neither. isBeEnshrine and getTargetEnshireInfo match a call entry
 * against the list by group id or by its members.
 */
package com.drabefen.onlinecall.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo.GroupsBean;
import com.drabefen.onlinecall.comparator.CallHistoryPinyinComparator;
import com.drabefen.onlinecall.utils.HandlerUtils;
import com.drabefen.onlinecall.utils.LogUtils;
import com.drabefen.onlinecall.utils.StringUtil;
import com.drabefen.onlinecall.websocket.CallbackCover;
import com.drabefen.onlinecall.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnshrineInfoManage {
    /**
     * getEnshrineList and updateUi hand out this same list object, so later edits here show
     * through to whoever holds it.
     */
    private List<CalledHistoryInfo> enshrineList = new ArrayList<>();
    /**
     * Replaced by setOnEnshrineEvent and by each requestAllEnshrineList call; the contact decode
     * reads it without a null check, the removal methods only when it is set.
     */
    private OnEnshrineEvent onEnshrineEvent;

    /**
     * The instance is created when getInstance first touches this holder.
     */
    private static class EnshrineInfoManageHolder {
        private static final EnshrineInfoManage instance = new EnshrineInfoManage();
    }

    public static synchronized EnshrineInfoManage getInstance() {
        return EnshrineInfoManageHolder.instance;
    }

    public void setOnEnshrineEvent(OnEnshrineEvent onEnshrineEvent) {
        this.onEnshrineEvent = onEnshrineEvent;
    }

    public List<CalledHistoryInfo> getEnshrineList() {
        return enshrineList;
    }

    /**
     * 从网络中获取收藏数据 1.请求所有群列表 2.请求所有独立成员 3.回调成功或失败
     */
    public void requestAllEnshrineList(final OnEnshrineEvent onEnshrineEvent) {
        // Stored so decodeContractResponse, which runs later, can report through the field.
        this.onEnshrineEvent = onEnshrineEvent;
        // Only onSuccess continues the chain; failure and timeout report the list as it stood
        // before this call, since nothing has been cleared yet.
        WebSocketManager.getInstance().getProcessor().getAllGroup(1, new CallbackCover() {
            @Override
            public void onSuccess(String reponse) {
                decodeGroupResponse(reponse);
            }

            @Override
            public void onFailure(int errorCode) {
                onEnshrineEvent.updateUi(enshrineList);
            }

            @Override
            public void onTimeout() {
                onEnshrineEvent.updateUi(enshrineList);
            }
        });

    }

    /**
     * 解析群结果
     */
    private void decodeGroupResponse(String reponse) {
        // The whole decode, including the clear and the contact request, runs inside the posted
        // task.
        HandlerUtils.postToMain(() -> {
            JsonObject asJsonObject = new JsonParser().parse(reponse).getAsJsonObject();
            // Replies whose CmdId is not 50103 stop here: the list is left as is, no contact
            // request is made and updateUi is not called.
            if (asJsonObject.get("CmdId").getAsLong() == 50103) {
                Gson gson = new Gson();
                ResponseGroupInfo responseGroupInfo = gson.fromJson(reponse, ResponseGroupInfo.class);
                List<GroupsBean> groups = responseGroupInfo.getGroups();
                // Clearing happens only after a matching reply, so a failed group request keeps
                // the old entries.
                getInstance().clearList();
                if (groups != null) {
                    for (int i = 0; i < groups.size(); i++) {
                        ResponseGroupInfo.GroupsBean groupsBean = groups.get(i);
                        // Only groups whose isCollection is 1 become favourites, and each add
                        // re-sorts the list.
                        if (groupsBean.getIsCollection() == 1) {
                            getInstance().addEnshrineGroup(groupsBean);
                        }
                    }
                }
                // The contact request starts only after the groups are in, so contacts are
                // appended to the fresh group entries.
                requestEnshirneContract();
            }
        });
    }

    /**
     * 请求独立成员列表
     */
    private void requestEnshirneContract() {
        // On failure or timeout the listener gets the list holding just the groups added from the
        // group reply.
        WebSocketManager.getInstance().getProcessor().requestEnshrineContract(
                new CallbackCover() {
                    @Override
                    public void onSuccess(String response) {
                        // Unlike the group reply, this decode is not posted through HandlerUtils
                        // and runs in the callback itself.
                        decodeContractResponse(response);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        onEnshrineEvent.updateUi(enshrineList);
                    }

                    @Override
                    public void onTimeout() {
                        onEnshrineEvent.updateUi(enshrineList);
                    }
                });
    }

    /**
     * A JSONException, such as one from a missing key, stops the loop, but entries already added
     * stay and the sort and updateUi below still run.
     */
    private void decodeContractResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A JSON null list prints as the text null; then only the groups are sorted and shown.
            if (jsonObject.get("ConllectionList").toString().equals("null")) {
                //数据为空
                Collections.sort(enshrineList, new CallHistoryPinyinComparator());
                onEnshrineEvent.updateUi(enshrineList);
                return;
            }
            JSONArray contactList = (JSONArray) jsonObject.get("ConllectionList");
            for (int i = 0; i < contactList.length(); i++) {
                JSONObject groupUser = contactList.getJSONObject(i);
                long userId = groupUser.getLong("UserId");
                int idType = groupUser.getInt("IdType");
                String userDisplayName = groupUser.getString("UserDisplayName");
                String userPhoneNum = groupUser.getString("Tel");
                OnlineUserInfo onlineUserInfo = new OnlineUserInfo();
                // IdType 0 reuses the user known to OnlineUserManager when there is one, so the
                // setters below write onto that object; otherwise a new user carries the id.
                if (idType == 0) {
                    onlineUserInfo = OnlineUserManager.getInstance().getOlineUserByUserId(userId);
                    if (onlineUserInfo == null) {
                        onlineUserInfo = new OnlineUserInfo();
                        onlineUserInfo.setStrNickName(userDisplayName);
                        onlineUserInfo.setStrUserId(userId);
                    }
                } else if (idType == 2) {
                    if (userDisplayName == null || "".equals(userDisplayName)) {
                        userDisplayName = userPhoneNum;
                    }
                } else {
                    onlineUserInfo.setStrUserCornet(userId);
                    if (userDisplayName == null || "".equals(userDisplayName)) {
                        userDisplayName = String.valueOf(userId);
                    }
                }
                // Runs for every type, so a user found by id in the IdType 0 branch takes the
                // server's display name even when that is empty.
                onlineUserInfo.setStrNickName(userDisplayName);
                onlineUserInfo.setStrUserPhoneNum(userPhoneNum);
                // Head and full pinyin come from the final name; PinyinComparator orders users by
                // the head.
                onlineUserInfo.setStrNickNamePinyinHead(StringUtil.getPinYinHeadChar(userDisplayName));
                onlineUserInfo.setStrNickNamePinyin(StringUtil.getPingYin(userDisplayName));
                ArrayList<OnlineUserInfo> onlineUserInfoArrayList = new ArrayList<>();
                onlineUserInfoArrayList.add(onlineUserInfo);

                // The entry gets no group id or contact type here; the lookups below find it by
                // its single member.
                CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
                calledHistoryInfo.setCallContractName(userDisplayName);
                calledHistoryInfo.setRequestType(idType);// idType:0用户，1:终端，2:电话
                LogUtils.loge("calledHistoryInfo:::getCallContractName" + calledHistoryInfo.getCallContractName());
                calledHistoryInfo.setCallMemberList(onlineUserInfoArrayList);

                enshrineList.add(calledHistoryInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        onEnshrineEvent.updateUi(enshrineList);

    }


    /**
     * 群增加收藏
     */
    void addEnshrineGroup(GroupsBean groupsBean) {
        // Builds a favourite from a server group and sorts the list, without notifying the
        // listener; getMembers must not be null, since its size is read at once.
        CalledHistoryInfo calledHistoryInfo = new CalledHistoryInfo();
        // Group type 0 maps to contact type 1, any other to 2; isBeEnshrine matches a type 1 call
        // by group id alone.
        calledHistoryInfo.setCallContractType(groupsBean.getGroupType() == 0 ? 1 : 2);
        // The long id is narrowed to int, so ids beyond int range wrap; the group-id lookups below
        // cast the same way, so they still agree.
        calledHistoryInfo.setGroupId((int) groupsBean.getGroupId());
        calledHistoryInfo.setCallContractName(groupsBean.getGroupName());
        ArrayList<OnlineUserInfo> onlineUserInfoArrayList = new ArrayList<>();
        for (int i = 0; i < groupsBean.getMembers().size(); i++) {
            OnlineUserInfo onlineUserInfo = null;
            GroupsBean.MembersBean membersBean = groupsBean.getMembers().get(i);
            // Members known to OnlineUserManager are shared into the list; others get a new user
            // with id and display name.
            OnlineUserInfo olineUserByUserId = OnlineUserManager.getInstance().getOlineUserByUserId(membersBean.getUserId());
            if (olineUserByUserId != null) {
                onlineUserInfo = olineUserByUserId;
            }
            if (onlineUserInfo == null) {
                onlineUserInfo = new OnlineUserInfo();
                onlineUserInfo.setStrUserId(membersBean.getUserId());
                onlineUserInfo.setStrNickName(membersBean.getUserDisplayName());
            }
            onlineUserInfoArrayList.add(onlineUserInfo);
        }
        calledHistoryInfo.setCallMemberList(onlineUserInfoArrayList);

        enshrineList.add(calledHistoryInfo);
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
    }

    /**
     * 群修改收藏名称
     */
    public void exchageEnshireGroupName(GroupsBean groupsBean, String newGroupName) {
        // Scans from the end and renames only the first match; nothing re-sorts the list, so its
        // order can lag behind the new name until the next sort.
        for (int i = enshrineList.size() - 1; i >= 0; i--) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            if (calledHistoryInfo.getGroupId() == (int) groupsBean.getGroupId()) {
                enshrineList.get(i).setCallContractName(newGroupName);
                break;
            }
        }
    }

    /**
     * 群收藏增加成员
     */
    public void addEnshireGroupMember(GroupsBean eventGroup, List<OnlineUserInfo> users) {
        // Only the first group found from the end gets the users, appended without a duplicate
        // check; setCallMemberList gets back the very list it returned.
        for (int i = enshrineList.size() - 1; i >= 0; i--) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            // 判断是否是同一个群
            if (calledHistoryInfo.getGroupId() == (int) eventGroup.getGroupId()) {
                List<OnlineUserInfo> callMemberList = calledHistoryInfo.getCallMemberList();
                callMemberList.addAll(users);
                calledHistoryInfo.setCallMemberList(callMemberList);
                break;
            }
        }
    }

    /**
     * 群收藏删除成员
     */
    public void deleteEnshireGroupMember(GroupsBean eventGroup, List<OnlineUserInfo> users) {
        // Removes every stored member equal, by OnlineUserInfo.equals, to one of users, in the
        // first group found from the end.
        for (int i = enshrineList.size() - 1; i >= 0; i--) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            // 判断是否是同一个群
            if (calledHistoryInfo.getGroupId() == (int) eventGroup.getGroupId()) {
                List<OnlineUserInfo> callMemberList = calledHistoryInfo.getCallMemberList();
                callMemberList.removeAll(users);
                calledHistoryInfo.setCallMemberList(callMemberList);
                break;
            }
        }
    }

    /**
     * 删除群
     */
    void deleteEnshrineGroup(GroupsBean groupsBean) {
        LogUtils.loge("deleteEnshrineGroup");
        // Walking backwards lets remove(i) drop every entry with this group id without skipping
        // the one that would slide into index i.
        for (int i = enshrineList.size() - 1; i >= 0; i--) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            if (calledHistoryInfo.getGroupId() == (int) groupsBean.getGroupId()) {
                enshrineList.remove(i);
            }
        }
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        if (onEnshrineEvent != null) {
            onEnshrineEvent.updateUi(enshrineList);
        }

    }

    /**
     * 取消收藏
     */
    void cancelEnshrineGroup(CalledHistoryInfo cureetCalledHistoryInfo) {
        // When no entry matches, the target is null and remove(null) drops nothing unless the list
        // holds a null, yet the list is still sorted and sent.
        CalledHistoryInfo calledHistoryInfo = getTargetEnshireInfo(cureetCalledHistoryInfo);
        enshrineList.remove(calledHistoryInfo);

        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
        LogUtils.loge("onEnshrineEvent != null" + (onEnshrineEvent != null));
        if (onEnshrineEvent != null) {
            LogUtils.loge("onEnshrineEvent != null" + enshrineList.size());
            onEnshrineEvent.updateUi(enshrineList);
        }
    }

    /**
     * 收藏独立成员
     */
    void addEnsrineContract(CalledHistoryInfo calledHistoryInfo) {
        // Adds without a duplicate check and without notifying the listener.
        enshrineList.add(calledHistoryInfo);
        Collections.sort(enshrineList, new CallHistoryPinyinComparator());
    }

    /**
     * @param cureetCalledHistoryInfo 要判断的 info
     */
    public boolean isBeEnshrine(CalledHistoryInfo cureetCalledHistoryInfo) {
        // Returns true at the first match. A call with more than one member matches a type 1
        // call's group id, or any entry whose members isListEqual accepts, in which case the
        // call's group id is overwritten with that entry's. A one-member call matches only a
        // one-member entry through isGroupEnshire. A null or empty member list never matches.
        boolean isEnshire = false;
        if (enshrineList == null || enshrineList.isEmpty()) {
            return false;
        }

        for (int i = 0; i < enshrineList.size(); i++) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            List<OnlineUserInfo> memberList = calledHistoryInfo.getCallMemberList();
            List<OnlineUserInfo> callMemberList = cureetCalledHistoryInfo.getCallMemberList();
            // 判断是否是群，   callMemberList > 1 才是群，才走下面
            if (callMemberList != null && callMemberList.size() > 1) {
                if (cureetCalledHistoryInfo.getCallContractType() == 1
                        && cureetCalledHistoryInfo.getGroupId() == calledHistoryInfo.getGroupId()) {
                    isEnshire = true;
                    break;
                }
                if (isListEqual(callMemberList, memberList)) {
                    isEnshire = true;
                    cureetCalledHistoryInfo.setGroupId(calledHistoryInfo.getGroupId());
                    break;
                }
            } else if (callMemberList != null && callMemberList.size() == 1) {// 主持人接听，结束，会满足条件
                if (memberList != null && memberList.size() == 1) {
                    if (isGroupEnshire(cureetCalledHistoryInfo, calledHistoryInfo, memberList, callMemberList)) {
                        isEnshire = true;
                        break;
                    }
                }

            }
        }
        return isEnshire;
    }

    /**
     * 判断两个成员列表是否包含相同成员
     */
    private static boolean isListEqual(List<OnlineUserInfo> memberList, List<OnlineUserInfo> callMemberList) {

        // Both null or the same list count as equal; otherwise sizes must agree and each member of
        // the first must equal some member of the second, with repeats not counted, so [a, a] and
        // [a, b] pass.
        boolean isEqual = true;
        // 都为null 相等
        if (memberList == null && callMemberList == null) {
            return true;
        }

        // 一个为null 另一个不为null 则 不等
        if (memberList == null || callMemberList == null) {
            return false;
        }

        // 同一个内存地址 相等
        if (memberList == callMemberList) {
            return true;
        }

        // list的大小不相等 则不等
        if (memberList.size() != callMemberList.size()) {
            return false;
        }
        // Seeds the result for two empty lists, where the loop below never runs.
        isEqual = memberList.size() == 0;
        for (OnlineUserInfo foo : memberList) {
            isEqual = false;
            for (OnlineUserInfo bar : callMemberList) {
                if (foo.equals(bar)) {
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) break;
        }
        return isEqual;
    }

    /**
     * 计算是否是相同群 会议多人接听， 多人结束 会技术 群判断
     */
    private boolean isGroupEnshire(CalledHistoryInfo cureetCalledHistoryInfo, CalledHistoryInfo calledHistoryInfo, List<OnlineUserInfo> memberList, List<OnlineUserInfo> callMemberList) {
        // Both lists hold one member here. Group ids must agree, and the members must share a
        // non-zero user id, else a non-zero cornet, else a non-null phone number; two members with
        // user id 0 fall through to the cornet test.
        OnlineUserInfo currentUserInfo = callMemberList.get(0);
        OnlineUserInfo onlineUserInfo = memberList.get(0);
        if ((currentUserInfo.getStrUserId() != 0 && onlineUserInfo.getStrUserId() != 0 && currentUserInfo.getStrUserId() == onlineUserInfo.getStrUserId()) && cureetCalledHistoryInfo.getGroupId() == calledHistoryInfo.getGroupId()) {
            return true;
        } else if ((currentUserInfo.getStrUserCornet() != 0 && onlineUserInfo.getStrUserCornet() != 0 && currentUserInfo.getStrUserCornet() == onlineUserInfo.getStrUserCornet()) && cureetCalledHistoryInfo.getGroupId() == calledHistoryInfo.getGroupId()) {
            return true;
        } else if ((currentUserInfo.getStrUserPhoneNum() != null && onlineUserInfo.getStrUserPhoneNum() != null && currentUserInfo.getStrUserPhoneNum().equals(onlineUserInfo.getStrUserPhoneNum())) && cureetCalledHistoryInfo.getGroupId() == calledHistoryInfo.getGroupId()) {
            return true;
        }
        return false;
    }

    /**
     * 得到要删除的目标 info
     */
    private CalledHistoryInfo getTargetEnshireInfo(CalledHistoryInfo cureetCalledHistoryInfo) {
        // For a multi-member call returns the first entry with the same group id; for a one-member
        // call, the first one-member entry whose member is equal; null when none matches or the
        // call has no members.
        for (int i = 0; i < enshrineList.size(); i++) {
            CalledHistoryInfo calledHistoryInfo = enshrineList.get(i);
            List<OnlineUserInfo> memberList = calledHistoryInfo.getCallMemberList();
            List<OnlineUserInfo> callMemberList = cureetCalledHistoryInfo.getCallMemberList();
            // 判断是否是群，   callMemberList > 1 才是群，才走下面
            if (callMemberList != null && callMemberList.size() > 1) {
                if (cureetCalledHistoryInfo.getGroupId() == calledHistoryInfo.getGroupId()) {
                    return calledHistoryInfo;
                }
            } else if (callMemberList != null && callMemberList.size() == 1) {
                if (memberList == null || memberList.size() != 1) {
                    continue;
                }
                OnlineUserInfo currentUserInfo = callMemberList.get(0);
                OnlineUserInfo onlineUserInfo = memberList.get(0);
                if (currentUserInfo.equals(onlineUserInfo)) {
                    return calledHistoryInfo;
                }
            }
        }
        return null;
    }

    /**
     * Called from decodeGroupResponse before refilling; no listener is called.
     */
    void clearList() {
        enshrineList.clear();

    }

    /**
     * Receives the live list itself after a load or a removal.
     */
    public interface OnEnshrineEvent {
        void updateUi(List<CalledHistoryInfo> enshrineGroups);
    }
}
