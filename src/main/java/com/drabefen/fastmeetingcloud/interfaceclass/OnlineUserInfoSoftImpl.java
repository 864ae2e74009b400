/*
 * Keyword search over OnlineUserInfo entries by nickname, sorted with OnlineUserComparator. Two
 * helpers map group members to user records held by the OnlineUserManager singleton, one using its
 * locally saved list and one using getOlineUserList.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.OnlineUserComparator;
import com.drabefen.log.Logger;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.bean.ResponseGroupInfo;
import com.drabefen.onlinecall.model.OnlineUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索用户
 */
public class OnlineUserInfoSoftImpl extends BaseSoftUtils<OnlineUserInfo> {

    public OnlineUserInfoSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<OnlineUserInfo> findKeyWordUsers(List<OnlineUserInfo> srcUsers, String key) {
        ArrayList<OnlineUserInfo> keywordUsers = new ArrayList<>();
        // Case-insensitive nickname substring match, since the base class already lower-cased the
        // key; an empty key yields a new list of every user.
        if (!TextUtils.isEmpty(key)) {
            for (OnlineUserInfo user : srcUsers) {
                String nickName = user.getStrNickName().toLowerCase();
                if (nickName.contains(key)) {
                    keywordUsers.add(user);
                }
            }
        } else {
            keywordUsers.addAll(srcUsers);
        }
        return keywordUsers;
    }

    @Override
    public List<OnlineUserInfo> sortUserList(List<OnlineUserInfo> srcUsers, boolean isSortUserName) {
        try {
            // Sorts the filtered list in place; a comparator exception is logged, not rethrown.
            Collections.sort(srcUsers, new OnlineUserComparator());
        } catch (Exception e) {
            Logger.info("crash", e.getMessage());
        }
        return srcUsers;
    }

    /**
     * 获取全部组人员的姓名
     */
    public ArrayList<OnlineUserInfo> setGroupMemberNameByAll(List<ResponseGroupInfo.GroupsBean.MembersBean> members){
        // Members are matched in their given order. For each one, the locally saved list is
        // fetched again and every entry with the same user id is added. An id listed twice there
        // adds two entries, and an unmatched member adds none. Null or empty input returns an
        // empty list.
        StringBuilder memberName = new StringBuilder();
        ArrayList<OnlineUserInfo> groupUserInfo = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            for (int i = 0; i < members.size(); i++) {
                List<OnlineUserInfo> olineUserList = OnlineUserManager.getInstance().getLocalSaveUserList();
                for (int k = 0; k < olineUserList.size(); k++) {
                    if (olineUserList.get(k).getStrUserId() == members.get(i).getUserId()){
                        groupUserInfo.add(olineUserList.get(k));
                    }
                }

                String userDisplayName = members.get(i).getUserDisplayName();
                // Display names are joined with 、 between them and none after the last, so members
                // A, B and C give A、B、C.
                if (i == members.size() - 1) {
                    memberName.append(userDisplayName);
                } else {
                    memberName.append(userDisplayName).append("、");
                }
            }
        }
        return groupUserInfo;
    }

    public ArrayList<OnlineUserInfo> setGroupMemberNameByOnline(List<ResponseGroupInfo.GroupsBean.MembersBean> users){
        StringBuilder memberName = new StringBuilder();
        ArrayList<OnlineUserInfo> groupUserInfo = new ArrayList<>();
        if (users != null && !users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                // Same matching as setGroupMemberNameByAll, but against getOlineUserList instead
                // of the locally saved list.
                List<OnlineUserInfo> olineUserList = OnlineUserManager.getInstance().getOlineUserList();
                for (int k = 0; k < olineUserList.size(); k++) {
                    if (olineUserList.get(k).getStrUserId() == users.get(i).getUserId()){
                        groupUserInfo.add(olineUserList.get(k));
                    }
                }

                String userDisplayName = users.get(i).getUserDisplayName();
                if (i == users.size() - 1) {
                    memberName.append(userDisplayName);
                } else {
                    memberName.append(userDisplayName).append("、");
                }
            }
        }
        return groupUserInfo;
    }
}
