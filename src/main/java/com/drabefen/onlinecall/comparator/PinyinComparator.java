package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.OnlineUserInfo;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Same ordering rule as the call-history comparator, applied to the nickname pinyin head. Null
 * users give -1; identical users give 0.
 */
public class PinyinComparator implements Comparator<OnlineUserInfo> {

    private static Pattern PinyinPattern = Pattern.compile("^[a-z,A-Z].*$");

    @Override
    public int compare(OnlineUserInfo o1, OnlineUserInfo o2) {
        if (null == o1 || null == o2) {
            return -1;
        }
        if (o1 == o2) {
            return 0;
        }

        String str1 = o1.getStrNickNamePinyinHead();
        String str2 = o2.getStrNickNamePinyinHead();
        Matcher matcher1 = PinyinPattern.matcher(str1);
        Matcher matcher2 = PinyinPattern.matcher(str2);

        // Letter heads sort before non-letter heads; heads of the same kind compare as strings.
        if (matcher2.matches()) {
            if (!matcher1.matches()) {
                return 1;
            } else {
                return str1.compareTo(str2);
            }
        } else {
            if (!matcher1.matches()) {
                return str1.compareTo(str2);
            }
            return -1;
        }
    }
}
