/*
 * Filters BaseUser entries by a case-insensitive nickname substring and sorts them with
 * UserComparator, passing on the base class's size-based name flag.
 */
package com.drabefen.fastmeetingcloud.interfaceclass;

import android.app.Activity;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.domain.UserComparator;
import com.drabefen.manager.model.BaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索用户
 */
public class BaseUserSoftImpl extends BaseSoftUtils<BaseUser> {

    public BaseUserSoftImpl(Activity activity) {
        super(activity);
    }

    @Override
    public List<BaseUser> findKeyWordUsers(List<BaseUser> srcUsers, String key) {
        ArrayList<BaseUser> keywordUsers = new ArrayList<>();
        // The key arrives lower-cased, so lower-casing each nickname makes the match
        // case-insensitive, and an empty key copies every user. The result is always a new list,
        // so a later sort leaves the source untouched.
        if (!TextUtils.isEmpty(key)) {
            for (BaseUser user : srcUsers) {
                String nickName = user.getNickName().toLowerCase();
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
    public List<BaseUser> sortUserList(List<BaseUser> srcUsers, boolean isSortUserName) {
        try {
            // Sorts in place and returns the same list; if the comparator throws, the message is
            // logged instead of rethrown.
            Collections.sort(srcUsers, new UserComparator(isSortUserName));
        } catch (Exception e) {
            Logger.info("crash", e.getMessage());
        }
        return srcUsers;
    }
}
