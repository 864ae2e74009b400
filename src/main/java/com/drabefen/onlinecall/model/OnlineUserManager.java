/*
 * Keeps in-memory user data: the list that phone and cornet lookups search, a separately saved
 * list searched by user id, and the local user. Setters store the caller's list references
 * directly, so lookups and release act on those same lists. Each lookup walks its list in order
 * and returns the first match or null.
 */
package com.drabefen.onlinecall.model;

import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineUserManager {

    private List<OnlineUserInfo> onlineUserList;
    private List<OnlineUserInfo> localSaveUserList;
    private OnlineUserInfo localOnlineUser;

    public static OnlineUserManager getInstance() {
        return OnlineUserManagerHolder.instance;
    }

    private static class OnlineUserManagerHolder{
        private static final OnlineUserManager instance = new OnlineUserManager();
    }

    public void setLocalOnlineUser(OnlineUserInfo localOnlineUser) {
        this.localOnlineUser = localOnlineUser;
    }

    public List<OnlineUserInfo> getLocalSaveUserList() {
        return localSaveUserList;
    }

    public void setLocalSaveUserList(List<OnlineUserInfo> localSaveUserList) {
        this.localSaveUserList = localSaveUserList;
    }

    public OnlineUserInfo getLocalOnlineUser() {
        return localOnlineUser;
    }

    /**
     * Creates an empty list on first use instead of returning null, and returns the stored list
     * itself, so changes a caller makes are seen by later lookups.
     */
    public List<OnlineUserInfo> getOlineUserList() {
        if (onlineUserList != null) {
            LogUtils.loge("onlineUserList:" + onlineUserList.size());
        } else {
            onlineUserList = new ArrayList<>();
        }
        return onlineUserList;
    }

    public void setOnlineUserList(List<OnlineUserInfo> olineUserLists){
        onlineUserList = olineUserLists;
    }

    /**
     * Linear scan that returns null for a null or empty list or when no entry's cornet equals
     * cornetId.
     */
    public OnlineUserInfo getOnlineUserByCornet(long cornetId) {
        if (onlineUserList != null && !onlineUserList.isEmpty()) {
            for (int index = 0; index < onlineUserList.size(); index++) {
                OnlineUserInfo user = onlineUserList.get(index);
                if (user.getStrUserCornet() == cornetId) {
                    return user;
                }
            }
        }
        return null;
    }

    // Looks the user up in the locally saved list; returns null if not found
    public OnlineUserInfo getOlineUserByUserId(long userId) {
        if (localSaveUserList != null && !localSaveUserList.isEmpty()) {
            for (OnlineUserInfo olineUser : localSaveUserList) {
                // When ids repeat, the first matching entry in list order wins.
                if (olineUser.getStrUserId() == userId) {
                    return olineUser;
                }
            }
        }
        // A miss returns null, so callers can build a fallback user.
        return null;
    }

    public OnlineUserInfo getOlineUserByPhone(String phoneNum) {
        if (onlineUserList != null && !onlineUserList.isEmpty()) {
            for (int index = 0; index < onlineUserList.size(); index++) {
                OnlineUserInfo user = onlineUserList.get(index);
                // Calling equals on phoneNum means a null phoneNum throws NullPointerException,
                // while users with a null phone simply fail to match.
                if (phoneNum.equals(user.getStrUserPhoneNum())) {
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * Clears the lists in place rather than dropping them, so any list a caller passed to a setter
     * is emptied too, and lookups return null until new users are added.
     */
    public void release() {
        if (null != onlineUserList) {
            onlineUserList.clear();
        }

        if (null != localSaveUserList) {
            localSaveUserList.clear();
        }

        if (null != localOnlineUser) {
            localOnlineUser = null;
        }
    }
}
