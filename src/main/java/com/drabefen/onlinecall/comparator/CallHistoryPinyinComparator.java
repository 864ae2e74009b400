package com.drabefen.onlinecall.comparator;

import com.drabefen.onlinecall.bean.CalledHistoryInfo;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders favourites by contact name: names starting with a letter come first, in plain String
 * order. Identical or null arguments always give -1, never 0.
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
            return -1;
        }

        String str1 = o1.getCallContractName();
        String str2 = o2.getCallContractName();
        Matcher matcher1 = pattern.matcher(str1);
        Matcher matcher2 = pattern.matcher(str2);

        // Only o2 decides the branch: if o2 fails the pattern the result is -1 whatever o1 is.
        if (matcher2.matches()) {
            if (matcher1.matches()) {
                return str1.compareTo(str2);
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

}
