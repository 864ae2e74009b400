/*
 * Keyword search over CallUserInfo entries by their userNickname field, with results ordered by
 * CallUserComparator.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.domain.CallUserComparator;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索用户
 */
public class CallUserInfoSoftImpl extends BaseSoftUtils<CallUserInfo> {

    public CallUserInfoSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<CallUserInfo> findKeyWordUsers(List<CallUserInfo> srcUsers, String key) {
        ArrayList<CallUserInfo> keywordUsers = new ArrayList<>();
        // Substring test of the lower-cased nickname against the already lower-cased key; an empty
        // key returns a new list holding all users.
        if (!TextUtils.isEmpty(key)) {
            for (CallUserInfo user : srcUsers) {
                String nickName = user.userNickname.toLowerCase();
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
    public List<CallUserInfo> sortUserList(List<CallUserInfo> srcUsers, boolean isSortUserName) {
        try {
            // Order comes from CallUserComparator alone. If the comparator throws, the exception
            // is logged and the list is returned without rethrowing.
            Collections.sort(srcUsers, new CallUserComparator());
        } catch (Exception e) {
            Logger.info("crash", e.getMessage());
        }
        return srcUsers;
    }
}
