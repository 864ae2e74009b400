/*
 * String helpers that split a list of image paths into full addresses and turn age and birthday
 * fields into display text, giving an empty string when there is nothing to show.
 */
package cn.elbefen.uikit.utils;

import android.text.TextUtils;

import cn.elbefen.declare.data.ApplicationImpl;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CommonUtil {
    public static ArrayList<String> stringToArrayList(String str, String split) {
        ArrayList<String> arr = new ArrayList<String>();
        if (str == null || split == null)
            return arr;
        // Each character of split is a separate delimiter and empty tokens are dropped, so a,,b
        // split on a comma gives two tokens.
        StringTokenizer st = new StringTokenizer(str, split);
        while (st.hasMoreTokens()) {
            String strPath = st.nextToken();
            // Tokens holding an http or https address are kept as is. All others get the global
            // file path prepended.
            if(strPath.contains("http://") || strPath.contains("https://")) {
                arr.add(strPath);
            } else {
                arr.add(ApplicationImpl.getGlobalFilePath() + strPath);
            }
        }
        return arr;
    }

    public static String getAge(String age) {
        String realAge = "";
        try {
            // Null or non-numeric input throws and falls through to an empty result, as do zero
            // and negatives; 25 becomes 25 plus the suffix character.
            int nAge = Integer.valueOf(age);
            if (nAge > 0) {
                realAge = String.valueOf(nAge) + "\u5c81";
            }
        } catch (Exception e) {
        }
        return realAge;
    }

    public static String getBirthday(String birthday) {
        String realBirthday = "";
        if (!TextUtils.isEmpty(birthday)) {
            realBirthday = birthday;
        }
        return realBirthday;
    }


}
