package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;
import com.drabefen.onlinecall.utils.StringUtil;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders favourites by the pinyin of the contact name: names starting with a letter come first,
 * in String order of their pinyin. Null arguments always give -1.
 */
public class CallHistoryPinyinComparator implements Comparator<CalledHistoryInfo> {

    /**
     * The comma inside the brackets is matched as a literal character, so a name starting with ','
     * also counts as letter-initial.
     */
    private final Pattern pattern = Pattern.compile("^[a-z,A-Z].*$");

    @Override
    public int compare(CalledHistoryInfo o1, CalledHistoryInfo o2) {
        if (o1 == null || o2 == null) {
            return -1;
        }

        if (o1 == o2) {
            return 0;
        }

        String str1 = StringUtil.getPingYin(o1.getCallContractName());
        String str2 = StringUtil.getPingYin(o2.getCallContractName());
        Matcher matcher1 = pattern.matcher(str1);
        Matcher matcher2 = pattern.matcher(str2);

        if (matcher2.matches()) {
            if (matcher1.matches()) {
                return str1.compareTo(str2);
            } else {
                return 1;
            }
        } else {
            return matcher1.matches() ? -1 : str1.compareTo(str2);
        }
    }

}
