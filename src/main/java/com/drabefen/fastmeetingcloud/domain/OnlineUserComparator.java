/*
 * Orders online users for sorting by terminal type, highest value first, then by whether the
 * nickname's first character is special per ValidatorUtil.isSpecialChar, with special names last,
 * and finally by a Locale.CHINA collation of the lowercased StringUtil.getPingYin form of the
 * nickname.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.onlinecall.bean.OnlineUserInfo;
import com.drabefen.onlinecall.utils.StringUtil;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class OnlineUserComparator implements Comparator<OnlineUserInfo> {
    private Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        int ret;
        // Descending on terminal type: for types 3 and 1 the result is -1, so the type 3 user
        // sorts first; the name checks run only when the types are equal.
        if (lhs.getTerminalType() > rhs.getTerminalType()) {
            ret = -1;
        } else if (lhs.getTerminalType() < rhs.getTerminalType()) {
            ret = 1;
        } else {
            ret = compareValidator(lhs, rhs);
            if (ret == 0) { // 字母排序
                ret = compareCollationKey(lhs, rhs);
            }
        }
        return ret;
    }

    private int compareCollationKey(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        CollationKey key1 = collator.getCollationKey(StringUtil.getPingYin(lhs.getStrNickName()).toLowerCase());
        CollationKey key2 = collator.getCollationKey(StringUtil.getPingYin(rhs.getStrNickName()).toLowerCase());
        return key1.compareTo(key2);
    }

    /**
     * 首字母是否是特殊字符的比较
     */
    private int compareValidator(OnlineUserInfo lhs, OnlineUserInfo rhs) {
        // Nicknames must be non-null and non-empty, since the first character is taken with
        // substring(0, 1).
        boolean isLhsNameSpecial = ValidatorUtil.isSpecialChar(lhs.getStrNickName().substring(0, 1));
        boolean isRhsNameSpecial = ValidatorUtil.isSpecialChar(rhs.getStrNickName().substring(0, 1));
        int returnValue = 0;
        // Both special or both plain gives 0, which hands the pair to the collation step.
        if (!isLhsNameSpecial) {
            if (isRhsNameSpecial) {
                returnValue = -1;
            }
        } else {
            if (!isRhsNameSpecial) {
                returnValue = 1;
            }
        }
        return returnValue;
    }
}
