/*
 * Orders call users for sorting: nicknames whose first character ValidatorUtil.isSpecialChar
 * accepts go after all others, and ties fall back to a Locale.CHINA collation of each nickname
 * after StringUtil.getPingYin and lowercasing.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.onlinecall.utils.StringUtil;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class CallUserComparator implements Comparator<CallUserInfo> {
    /**
     * Collator that turns the converted names into collation keys for the tie-break.
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);

    /**
     * A nonzero result from the first-character check ends the comparison, so collation keys are
     * built only when both names fall in the same group.
     */
    @Override
    public int compare(CallUserInfo lhs, CallUserInfo rhs) {
        int ret;

        ret = compareValidator(lhs, rhs);
        if (ret == 0) { // 字母排序
            ret = compareCollationKey(lhs, rhs);
        }
        return ret;
    }

    private int compareCollationKey(CallUserInfo lhs, CallUserInfo rhs) {
        CollationKey key1 = collator.getCollationKey(StringUtil.getPingYin(lhs.userNickname).toLowerCase());
        CollationKey key2 = collator.getCollationKey(StringUtil.getPingYin(rhs.userNickname).toLowerCase());

        return key1.compareTo(key2);
    }

    /**
     * 首字母是否是特殊字符的比较
     */
    private int compareValidator(CallUserInfo lhs, CallUserInfo rhs) {
        // Both nicknames must be non-null and non-empty, otherwise substring(0, 1) throws.
        boolean isLhsNameSpecial = ValidatorUtil.isSpecialChar(lhs.userNickname.substring(0, 1));
        boolean isRhsNameSpecial = ValidatorUtil.isSpecialChar(rhs.userNickname.substring(0, 1));
        int returnValue = 0;
        // Example: lhs special and rhs plain gives 1, so lhs sorts after rhs.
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
