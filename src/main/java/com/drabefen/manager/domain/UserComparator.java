/*
 * Orders meeting users by role rank. When sortByName is set, users within a rank are ordered first
 * by whether the nickname starts with a special character, then by its lower-cased pinyin under a
 * Chinese collator.
 */
package com.drabefen.manager.domain;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.ValidatorUtil;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * [参会人排序] 自己在前，其次主讲人、主席、出席、旁听；同一类中按昵称(拼音)排序，
 * 以特殊字符开头的昵称排在后面。sortByName 为 false(人数很多)时同一类中保持原顺序。
 */
public class UserComparator implements Comparator<BaseUser> {
    private final boolean sortByName;
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    public UserComparator(boolean sortByName) {
        this.sortByName = sortByName;
    }

    @Override
    public int compare(BaseUser lhs, BaseUser rhs) {
        int ret = Integer.compare(rank(lhs), rank(rhs));
        if (ret == 0 && sortByName) {
            String lhsName = lhs.getNickName();
            String rhsName = rhs.getNickName();
            // false sorts before true, so special or empty names go after the rest.
            ret = Boolean.compare(isSpecial(lhsName), isSpecial(rhsName));
            if (ret == 0) {
                ret = collator.compare(StringUtils.getPingYin(lhsName).toLowerCase(), StringUtils.getPingYin(rhsName).toLowerCase());
            }
        }
        return ret;
    }

    /**
     * Checks run in order, so a local user who is also chair ranks 0 and a speaker who is chair
     * ranks 1; a user matching none of the checks and not a listener ranks 3.
     */
    private static int rank(BaseUser user) {
        if (user.isLocalUser()) {
            return 0;
        }
        if (user.isMainSpeakerDone()) {
            return 1;
        }
        if (user.isChair()) {
            return 2;
        }
        return user.isListener() ? 4 : 3;
    }

    private static boolean isSpecial(String name) {
        return name == null || name.isEmpty() || ValidatorUtil.isSpecialChar(name.substring(0, 1));
    }
}
